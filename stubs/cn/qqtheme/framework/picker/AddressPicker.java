// Stand-in for AndroidPicker's AddressPicker: province, then city, then county (where the data
// has them) in one list; the last level or submit reports the choice.
package cn.qqtheme.framework.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker extends WheelPicker {

    private final List<Province> provinces;
    private Province province;
    private City city;
    private County county;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    private List<? extends County> currentLevel() {
        if (province == null) {
            return provinces;
        }
        if (city == null) {
            return province.getCities();
        }
        return city.getCounties();
    }

    @Override
    public List<String> getRows() {
        List<String> rows = new ArrayList<>();
        for (County item : currentLevel()) {
            rows.add(item.getName());
        }
        return rows;
    }

    /**
     * No row starts checked in this stub, whereas the library's picker opens on a selected item in
     * each wheel, either the first or one set by setSelectedItem.
     */
    @Override
    public int getSelectedRow() {
        return -1;
    }

    @Override
    public boolean onRowPicked(int row) {
        County picked = currentLevel().get(row);
        if (province == null) {
            province = (Province) picked;
        } else if (city == null) {
            city = (City) picked;
        } else {
            county = picked;
        }
        if (currentLevel().isEmpty() || county != null) {
            onSubmit();
            return true;
        }
        refreshRows();
        return false;
    }

    @Override
    public void onSubmit() {
        if (province != null && onAddressPickListener != null) {
            onAddressPickListener.onAddressPicked(province, city, county);
        }
        province = null;
        city = null;
        county = null;
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
