/*
 * Holds prompt messages as enum constants, each pairing default Chinese text with a resource id;
 * get() passes both to ResManager.loadKDString under the hdtc-hrcc-common project.
 */
package kd.hdtc.hrcc.common;

import kd.bos.dataentity.resource.ResManager;

/**
 * <p>
 * Description:提示信息<br/>
 * </p>
 */
public class MsgEnum {

    /**
     * 业务模型提示信息
     */
    public enum BizModeMsgEnum {
        GROUP_NOT_EXIST("配置项分组不存在，请选择分组。", "BizModeMsgEnum_0");

        private final String msg;
        private final String resourceId;

        BizModeMsgEnum(String msg, String resourceId) {
            this.msg = msg;
            this.resourceId = resourceId;
        }

        public String get() {
            return ResManager.loadKDString(msg, resourceId, "hdtc-hrcc-common");
        }
    }
}
