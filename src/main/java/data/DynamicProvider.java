package data;

import com.app.model.protocol.bean.Dynamic;

import java.util.List;

/**
 * The dynamics a list shows, by position.
 */
public interface DynamicProvider {

    Dynamic getDynamic(int position);

    List<Dynamic> getDynamics();
}
