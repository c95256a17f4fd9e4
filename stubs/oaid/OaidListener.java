// Stand-in for the OAID getter's result callback (device advertising id from the vendor's MSA
// service).
package oaid;

public interface OaidListener {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
