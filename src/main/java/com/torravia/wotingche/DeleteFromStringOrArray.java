/*
 * Two position-based removal helpers, one for the characters of a string and one for list
 * elements.
 */
package com.torravia.wotingche;

import java.util.List;

public class DeleteFromStringOrArray{
	//从字符串中删除与指定位置字符相同的所有字符
    public String deleteFromString(String str,int i) {
    	String cr = String.valueOf(str.charAt(i));
        // Removes every copy of the character, e.g. ("abca", 0) gives "bc".
        String rs = str.replace(cr, "");      
        return rs;
    }  
    
    //从列表中删除指定位置的元素
    public List<String> deleteFromArray(List<String> array,int i){
    	// Mutates the given list and returns that same list.
    	array.remove(i);
    	return array;
    }
}
