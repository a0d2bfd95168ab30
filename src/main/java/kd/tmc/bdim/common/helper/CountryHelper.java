/*
 * Builds bd_country filters on the number code for three regions: mainland is CN, HMT is HK, MO
 * and TW, and overseas is every code in neither list.
 */
package kd.tmc.bdim.common.helper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.orm.query.QFilter;

/**
 * 国家/地区过滤：中国内地、港澳台、境外（bd_country 的编码）
 */
public class CountryHelper {
    private static final String CHINA = "CN";
    private static final List<String> HMT = Arrays.asList("HK", "MO", "TW");
    /**
     * Overseas excludes this union, so a code added to HMT leaves the overseas filter at once.
     */
    private static final List<String> CHINA_AND_HMT = Stream.concat(Stream.of(CHINA), HMT.stream()).collect(Collectors.toList());

    public static QFilter getChinaFilter() {
        return new QFilter("number", "=", CHINA);
    }

    public static QFilter getHMTFilter() {
        return new QFilter("number", "in", HMT);
    }

    public static QFilter getOverSeasFilter() {
        return new QFilter("number", "not in", CHINA_AND_HMT);
    }
}
