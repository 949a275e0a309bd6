// HR 公共基础应用操作插件基类的替身。
package kd.hdtc.hrdbs.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public class HDTCDataBaseOp extends AbstractOperationServicePlugIn {
}
