/*
 * Enumerates install, upgrade and uninstall, each with a fixed integer code from 0 to 2.
 */
package app.filestat;

/**
 * 更新类型
 *
 */
public enum UpdateType {
    /**
     *  安装
     */
    INSTALL(0),

    /**
     * 升级
     */
    UPGRADE(1),

    /**
    * 卸载
    */
    UNINSTALL(2)
    ;//此行勿删





    UpdateType(int code) {
        this.code = code;
    }

    public int code;
};
