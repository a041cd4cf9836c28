/*
 * Process-wide store of recent search keywords. It is loaded from preferences when the singleton
 * is first built and kept as an in-memory list with the newest entry at index 0. saveKeyword
 * changes only that list; save() writes at most maxSize (10) entries back as JSON, and clear()
 * empties the list and writes it at once. The list itself can grow past 10, so getHistory and save
 * both copy only the first 10.
 */
package com.ixleria.android.home.search.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ixleria.android.model.SearchWordLabelModel;
import com.ixleria.android.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchHistory {

  private int maxSize = 10;

  private ArrayList<SearchWordLabelModel> history;
  /**
   * volatile makes threads that skip the lock still see a fully built instance.
   */
  private static volatile SearchHistory instance;

  private SearchHistory() {
    history = loadHistory();
  }

  public static SearchHistory getInstance() {
    if (instance == null) {
      synchronized (SearchHistory.class) {
        if (instance == null) {
          instance = new SearchHistory();
        }
      }
    }
    return instance;
  }

  public ArrayList<SearchWordLabelModel> getHistory(){
    // Returns a new list, so callers can change it without touching history. Example: 12 stored
    // entries give the first 10.
    ArrayList<SearchWordLabelModel> result = new ArrayList<SearchWordLabelModel>();
    if(history == null){
      return result;
    }
    if(history.size() > maxSize){
      for (int i = 0; i < maxSize; i++){
        result.add(history.get(i));
      }
    } else {
      result.addAll(history);
    }
    return result;
  }

  public void saveKeyword(String keyword) {
    // Entries are swapped, not shifted. From [a, b, c], saving c gives [c, b, a], and a new
    // keyword d gives [d, a, b, c]. An empty keyword is ignored. If the loop reaches an entry with
    // a null name before any match, the method returns without adding.
    synchronized (SearchHistory.this) {
      if (TextUtils.isEmpty(keyword)) {
        return;
      }
      // A failed or empty load leaves history null. The list is then reloaded and, if still null,
      // started empty.
      if(history == null){
        history = loadHistory();
      }
      if(history == null){
        history = new ArrayList<>();
      }
      SearchWordLabelModel searchWordModel = new SearchWordLabelModel();
      searchWordModel.setName(keyword);
      if (history.size() > 0) {
        boolean flag = false;
        for (int i = 0; i < history.size(); i++) {
          if (history.get(i).getName() == null) {
            return;
          }
          if (history.get(i).getName().equals(keyword)) {
            Collections.swap(history, 0, i);
            flag = true;
          }
        }
        if (!flag) {
          history.add(0, searchWordModel);
        }
      } else {
        history.add(searchWordModel);
      }
    }
  }

  public void save() {
    if(history == null){
      return;
    }
    if(history.size() > maxSize){
      ArrayList<SearchWordLabelModel> result = new ArrayList<SearchWordLabelModel>();
      for (int i = 0; i < maxSize; i++){
        result.add(history.get(i));
      }
      AppPreferences.setHistorySearchWords(GsonUtils.toJson(result));
    } else {
      AppPreferences.setHistorySearchWords(GsonUtils.toJson(history));
    }
  }

  public void clear(){
    if(history == null){
      return;
    }
    if(history.size() > 0){
      history.clear();
    }
    AppPreferences.setHistorySearchWords(GsonUtils.toJson(history));
  }

  private ArrayList<SearchWordLabelModel> loadHistory() {
    // Returns null when the stored string is empty or not valid JSON, since fromJsonType does so.
    ArrayList datas = GsonUtils.fromJsonType(AppPreferences.getHistorySearchWords(), new TypeToken<List<SearchWordLabelModel>>() {
    }.getType());
    return  datas;
  }
}
