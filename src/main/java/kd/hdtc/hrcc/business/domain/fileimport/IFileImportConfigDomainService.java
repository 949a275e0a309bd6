package kd.hdtc.hrcc.business.domain.fileimport;

import kd.hdtc.hrcc.business.domain.fileimport.model.FileImportPreviewResultBo;

/**
 * <p>
 * Description:文件导入场景领域服务<br/>
 * </p>
 */
public interface IFileImportConfigDomainService {

    /**
     * 按场景配置校验每个文件：子场景文件夹、文件名及其唯一匹配的单据；压缩包中没有文件时记下错误信息
     */
    void validateFileNameByConfig(FileImportPreviewResultBo previewResultBo);
}
