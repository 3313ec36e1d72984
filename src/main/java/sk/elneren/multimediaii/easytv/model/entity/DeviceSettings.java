/*
 * Gson mapping of a device's settings reply: its id and name plus a nested Services object of
 * feature flags. getListOfServices turns those flags into an ordered list of ServiceType entries,
 * and getEditAccount reads one flag straight through from the outer object.
 */
package sk.elneren.multimediaii.easytv.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import sk.elneren.multimediaii.easytv.utils.ServiceType;

public class DeviceSettings {
    @SerializedName("device_id")
    private int deviceId;
    @SerializedName("device_name")
    private String deviceName;
    private Services services;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public Services getServices() {
        return services;
    }

    /**
     * Throws NullPointerException when the JSON had no services object, since services is then
     * null.
     */
    public boolean getEditAccount() {
        return services.editAccount;
    }

    public class Services {
        private boolean hls;
        private boolean npvr;
        private boolean wil;
        @SerializedName("email_verification_required")
        private boolean emailVericifationRequired;
        @SerializedName("no_hls_message")
        private String noHlsMessage;
        @SerializedName("remote_control")
        private boolean remoteControl;
        @SerializedName("edit_account")
        private boolean editAccount;

        public String getNoHlsMessage() {
            return noHlsMessage;
        }

        public boolean isHls() {
            return hls;
        }

        public boolean isRemoteControl() {
            return remoteControl;
        }

        public boolean isNpvr() {
            return npvr;
        }

        public boolean isWil() {
            return wil;
        }

        public boolean isEmailVericifationRequired() {
            return emailVericifationRequired;
        }

        /**
         * Order is fixed as HLS, NPVR, REMOTE, WIL, then SETTINGS, and editAccount and the email
         * flag add nothing. With every flag false the result is just [SETTINGS], so it is never
         * empty; with hls and wil true it is [HLS, WIL, SETTINGS].
         */
        public List<ServiceType> getListOfServices() {
            List<ServiceType> list = new ArrayList<>();

            if (hls) {
                list.add(ServiceType.HLS);
            }

            if (npvr) {
                list.add(ServiceType.NPVR);
            }

            if (remoteControl) {
                list.add(ServiceType.REMOTE);
            }

            if (wil) {
                list.add(ServiceType.WIL);
            }

            // Settings are always available
            list.add(ServiceType.SETTINGS);

            return list;
        }
    }
}
