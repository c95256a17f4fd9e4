package com.app.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment that carries one parameter object, handed in by setParams before it is shown.
 */
public class SimpleCoreFragment extends Fragment {

    private Object params;

    public static void setParams(SimpleCoreFragment fragment, Object params) {
        fragment.params = params;
    }

    public static void setParamStr(SimpleCoreFragment fragment, String param) {
        fragment.params = param;
    }

    public String getParamStr() {
        return params instanceof String ? (String) params : null;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParams(Class<T> type) {
        return type.isInstance(params) ? (T) params : null;
    }
}
