/*
 * Carries the push-setting list: each PushItem keeps a setting's code and on/off value, which
 * callers read back through getPushCode and getPushValue while the reply's pushId and pushUse
 * arrive through the setters.
 */
package mmm.slpck.cue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Push settings (/pushSettingList.do): one item per push kind.
 */
public class PushListResponse extends BaseResponse {
    private List<PushItem> items = new ArrayList<>();

    /**
     * Returns the live list, so items added to it become part of this response.
     */
    public List<PushItem> getItems() {
        return items;
    }

    /**
     * One setting: pushID is its code ("P001", "P002") and pushUse its value ("Y" on).
     */
    public static class PushItem extends BaseItem {
        private String pushCode = "";
        private String pushName = "";
        private String pushValue = "";

        public String getPushCode() {
            return pushCode;
        }

        public void setPushId(String pushId) {
            this.pushCode = pushId;
        }

        public void setPushName(String pushName) {
            this.pushName = pushName;
        }

        public String getPushValue() {
            return pushValue;
        }

        public void setPushUse(String pushUse) {
            this.pushValue = pushUse;
        }
    }
}
