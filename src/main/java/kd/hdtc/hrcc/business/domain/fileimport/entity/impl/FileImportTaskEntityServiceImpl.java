/*
 * Entity service bound to hrcc_fileimptask; its public no-argument constructor is what
 * ServiceFactory calls for IFileImportTaskEntityService.
 */
package kd.hdtc.hrcc.business.domain.fileimport.entity.impl;

import kd.hdtc.hrcc.business.domain.common.entity.impl.CommonServiceImpl;
import kd.hdtc.hrcc.business.domain.fileimport.entity.IFileImportTaskEntityService;

public class FileImportTaskEntityServiceImpl extends CommonServiceImpl implements IFileImportTaskEntityService {

    public FileImportTaskEntityServiceImpl() {
        super("hrcc_fileimptask");
    }
}
