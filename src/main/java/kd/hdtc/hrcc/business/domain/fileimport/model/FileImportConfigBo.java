/*
 * Holds one import scene's configuration: its id and number, a set of field names and the
 * sub-scenes that map zip folders to entities. Validation and success-data building both look
 * sub-scenes up through findSubScene.
 */
package kd.hdtc.hrcc.business.domain.fileimport.model;

import java.util.List;
import java.util.Set;

/**
 * <p>
 * Description:文件导入场景配置及其子场景<br/>
 * </p>
 */
public class FileImportConfigBo {

    private Long configId;
    private String configNumber;
    private Set<String> showFieldSet;
    private List<FileImportSubSceneBo> subSceneList;

    /**
     * @return 编码为 number 的子场景，没有时为 null
     */
    public FileImportSubSceneBo findSubScene(String number) {
        // Linear search by exact, case-sensitive number; with duplicate numbers the first in list
        // order wins, and it throws if the list was never set.
        return subSceneList.stream().filter(subScene -> subScene.getNumber().equals(number)).findFirst().orElse(null);
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public String getConfigNumber() {
        return configNumber;
    }

    public void setConfigNumber(String configNumber) {
        this.configNumber = configNumber;
    }

    public Set<String> getShowFieldSet() {
        return showFieldSet;
    }

    public void setShowFieldSet(Set<String> showFieldSet) {
        this.showFieldSet = showFieldSet;
    }

    public List<FileImportSubSceneBo> getSubSceneList() {
        return subSceneList;
    }

    public void setSubSceneList(List<FileImportSubSceneBo> subSceneList) {
        this.subSceneList = subSceneList;
    }
}
