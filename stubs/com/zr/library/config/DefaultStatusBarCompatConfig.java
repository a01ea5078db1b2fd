// Stand-in for the status-bar library (com.zr.library), which no registry serves: the config answered by CompatUtil.
package com.zr.library.config;

import com.zr.library.util.CompatUtil;

public class DefaultStatusBarCompatConfig implements ICompatConfig {
    @Override
    public boolean checkCompatiblity() {
        return CompatUtil.checkCompatiblity();
    }

    @Override
    public boolean checkSpecialRom() {
        return CompatUtil.checkSpecialRom();
    }
}
