package ad.record;

import java.util.ArrayList;
import java.util.List;

import ad.info.AdInfo;

/**
 * What the CPI record store keeps of an app ad when it was clicked: its ids and stats parameters,
 * the effect URLs to report later and where its APK was saved.
 */
public class AdRecord extends AdInfo {

    public String pid;
    public String did;
    public String cpiParam;
    public String evdador;
    public String formatId;
    public String sourceType;
    public String extraInfo;
    public String apkPath;
    public List<String> urls = new ArrayList<>();
}
