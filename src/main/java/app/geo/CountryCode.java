/*
 * Enumerates two-letter country codes, each constant carrying its code string and a coordinate
 * pair given as whole-number literals and stored as double. Callers read the public fields
 * straight off a constant.
 */
package app.geo;

public enum CountryCode {

  IN("IN", "印度", 28,77), ID("ID", "印尼", -4,96), EG("EG", "埃及", 24,30),
  BD("BD", "孟加拉", 24,90), IR("IR", "伊朗", 35,51), PH("PH", "菲律宾", 15,121),
  ZA("ZA", "南非", -30, 25), UZ("UZ", "乌兹别克斯坦", 41,69), DZ("DZ", "阿尔及利亚", 27,-7),
  PK("PK", "巴基斯坦", 33,73), NP("NP", "尼泊尔", 27,85), LY("LY", "利比亚", 33,13),
  SY("SY", "叙利亚", 33,36), SD("SD", "苏丹", 15,32), IQ("IQ", "伊拉克", 33,44),
  RU("RU", "俄罗斯", 55,37), BR("BR", "巴西", -15,-48), AE("AE", "阿联酋", 25,54),
  MY("MY", "马来西亚", 3,101), TJ("TJ", "塔吉克斯坦", 38,69), TR("TR", "土耳其", 40,29),
  US("US", "美国", 41,-102), MA("MA", "摩洛哥", 33,-6), SA("SA", "沙特阿拉伯", 25,47),
  PE("PE", "秘鲁", -12,-77), CO("CO", "哥伦比亚", 5,-74), LK("LK", "斯里兰卡", 6,79),
  MX("MX", "墨西哥", 19,-99), BO("BO", "玻利维亚", -16,-68), TM("TM", "土库曼斯坦", 38,58),
  YE("YE", "也门", 15, 44), MZ("MZ", "莫桑比克", -16,37), OM("OM", "阿曼", 24,58),
  UA("UA", "乌克兰", 50,30), KZ("KZ", "哈萨克斯坦", 43,77), MR("MR", "毛里塔尼亚", 18,-16),
  QA("QA", "卡塔尔", 25,52), AO("AO", "安哥拉", -8,13), GT("GT", "危地马拉", 15,-91),
  GB("GB", "英国", 52,1), CD("CD", "刚果（金）", -4,15), ZW("ZW", "津巴布韦", -18,31),
  TH("TH", "泰国", 14,100), LB("LB", "黎巴嫩", 34,36), ZM("ZM", "赞比亚", -15,28),
  RO("RO", "罗马尼亚", 46,24), GA("GA", "加蓬", -1,11), PG("PG", "巴布亚新几内亚", -6,144),
  DE("DE", "德国", 48,11), ET("ET", "埃塞俄比亚", 9, 38),  CN("CN", "中国", 40,116);

  /**
   * Equals the constant's own name for every entry listed, e.g. IN holds "IN". Public and not
   * final, so an assignment here changes the value for every user of that constant.
   */
  public String code;
  /**
   * Set from the third constructor argument, and longitude from the fourth; negative values occur,
   * e.g. ZA holds -30 and 25.
   */
  public double latitude;
  public double longitude;

  CountryCode(String code, String name, double lat, double lon) {
    this.code = code;
    this.latitude = lat;
    this.longitude = lon;
  }
}
