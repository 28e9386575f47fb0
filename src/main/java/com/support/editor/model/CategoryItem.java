package com.support.editor.model;

/**
 * One verse category of the shipped database.
 */
public class CategoryItem {
    public String categoryId;
    public String categoryName;

    public CategoryItem(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
