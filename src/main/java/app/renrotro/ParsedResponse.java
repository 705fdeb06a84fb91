package app.renrotro;

/**
 * What the camera's device description (UPnP, read by CameraRemote.getDeviceDescription) says
 * about it: UUID, network name, maker, model, the key its access-control replies are split with,
 * and whether it wants the phone's pairing identity coded.
 */
public class ParsedResponse {
    String uuid = "";
    String deviceName = "";
    String maker = "";
    String modelName = "";
    String key = "";
    boolean encrypted = false;

    public String getUuid() {
        return uuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMaker() {
        return maker;
    }

    public String getModelName() {
        return modelName;
    }

    public String getKey() {
        return key;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
