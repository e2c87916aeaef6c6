package com.bralalio.netdisk.setting;

/**
 * Told when PathSelectPop has stored a new download folder under Constant.pathKey.
 */
public interface IOnPathChangeListen {
    void pathChange();
}
