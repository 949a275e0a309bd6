/*
 * Entity service bound to hrcc_fileimpconfig; its public no-argument constructor is what
 * ServiceFactory calls for IFileImportConfigEntityService.
 */
package kd.hdtc.hrcc.business.domain.fileimport.entity.impl;

import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.fileimport.entity.IFileImportConfigEntityService;

public class FileImportConfigEntityServiceImpl extends CommonServiceImpl implements IFileImportConfigEntityService {

    public FileImportConfigEntityServiceImpl() {
        super("hrcc_fileimpconfig");
    }
}
