package com.quabeno.xschool.model;

/**
 * Codes are long and type and isOpened are short; all default to 0.
 */
public class Region {
 /** 地区编码 */
 public long id;
 /** 地区名称 */
 public String name;
 /** 地区名称首字母 */
 public String sortLetters;
 /** 父级地区编码 */
 public long parentId;
 /** 地区类型1、国家，2、省份，3、城市，4：其他 */
 public short type;
 /** 邮编 */
 public String zip;
 /** 开通 */
 public short isOpened;

}
