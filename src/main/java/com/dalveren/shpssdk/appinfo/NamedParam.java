/*
 * Serializable parameter made of a type code, a name and a list of string values. The list starts
 * empty rather than null unless a caller replaces the public field.
 */
package com.dalveren.shpssdk.appinfo;

import com.dalveren.shpssdk.json.JsonField;

import java.util.ArrayList;
import java.util.List;

/**
 * 带类型和名称的多值参数
 */

public class NamedParam {
   /**
    * 参数类型
    */
   @JsonField(key = "type")
   public int paramType;

   /**
    * 参数名
    */
   @JsonField(key = "name")
   public String paramName;


   @JsonField(key = "values")
   public List<String> paramValues= new ArrayList<>();

}
