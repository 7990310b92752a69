package com.app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.dao.DbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A category, sub category or data item, as the feed server's JSON gives it (a top-level category
 * holds its subCategories, a sub category its categoryData) and as the database hands it back
 * (without children). For a data item categoryTitle is its title and categorySubTitle its HTML
 * body.
 */
public class FeedsCategory {
	private String id;
	private String categoryTitle;
	private String categorySubTitle;
	private ArrayList<FeedsCategory> subCategories = new ArrayList<FeedsCategory>();
	private ArrayList<FeedsCategory> categoryData = new ArrayList<FeedsCategory>();

	public String getId() {
		return id;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public String getCategorySubTitle() {
		return categorySubTitle;
	}

	/**
	 * @param parentId null for the top-level categories, else the id of the category whose sub
	 *            categories are wanted
	 */
	public static ArrayList<FeedsCategory> getCategoryListFromDatabase(String parentId) {
		if (parentId == null) {
			return readList(DbHelper.TABLE_CATEGORY, "parent_id IS NULL", null);
		}
		return readList(DbHelper.TABLE_CATEGORY, "parent_id = ?", new String[] { parentId });
	}

	public static ArrayList<FeedsCategory> getCategoryDataListFromDatabase(String categoryId) {
		return readList(DbHelper.TABLE_CATEGORY_DATA, "parent_id = ?", new String[] { categoryId });
	}

	private static ArrayList<FeedsCategory> readList(String table, String selection, String[] selectionArgs) {
		ArrayList<FeedsCategory> list = new ArrayList<FeedsCategory>();
		Cursor cursor = DbHelper.getInstance().getReadableDatabase().query(table,
				new String[] { "id", "title", "sub_title" }, selection, selectionArgs, null, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				FeedsCategory category = new FeedsCategory();
				category.id = cursor.getString(0);
				category.categoryTitle = cursor.getString(1);
				category.categorySubTitle = cursor.getString(2);
				list.add(category);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Stores the categories with their sub categories and data items. A row stored again under its
	 * id replaces the old one.
	 */
	public static void insertCategoryData(List<FeedsCategory> categoryList) {
		SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			for (FeedsCategory category : categoryList) {
				insert(db, DbHelper.TABLE_CATEGORY, null, category);
				for (FeedsCategory subCategory : category.subCategories) {
					insert(db, DbHelper.TABLE_CATEGORY, category.id, subCategory);
					for (FeedsCategory data : subCategory.categoryData) {
						insert(db, DbHelper.TABLE_CATEGORY_DATA, subCategory.id, data);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static void insert(SQLiteDatabase db, String table, String parentId, FeedsCategory category) {
		ContentValues values = new ContentValues();
		values.put("id", category.id);
		values.put("parent_id", parentId);
		values.put("title", category.categoryTitle);
		values.put("sub_title", category.categorySubTitle);
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FeedsCategory)) {
			return false;
		}
		FeedsCategory other = (FeedsCategory) o;
		return Objects.equals(id, other.id) && Objects.equals(categoryTitle, other.categoryTitle)
				&& Objects.equals(categorySubTitle, other.categorySubTitle)
				&& Objects.equals(subCategories, other.subCategories)
				&& Objects.equals(categoryData, other.categoryData);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, categoryTitle, categorySubTitle, subCategories, categoryData);
	}
}
