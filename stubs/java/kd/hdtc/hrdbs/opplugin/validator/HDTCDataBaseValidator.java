// HR 公共基础应用校验器基类的替身：validate 不再多做什么。
package kd.hdtc.hrdbs.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

public class HDTCDataBaseValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
