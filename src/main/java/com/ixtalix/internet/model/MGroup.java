/*
 * Parses a three-level JSON structure: a group holds a list of Question objects, and each Question
 * holds a list of Item objects. Each level has a JSONObject constructor that fills scalar fields
 * and then builds the level below. A key that is absent or null leaves its field at 0, false or
 * null, and a nested array that is absent leaves an empty list. None of the constructors catches
 * errors, so one wrongly typed value anywhere aborts the whole group. All three classes are
 * Serializable with serialVersionUID 1L.
 */
package com.ixtalix.internet.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MGroup implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;
    public String rule;
    public String title;
    public String pageId;
    public List<Question> arr = new ArrayList<Question>();

    /**
     * Example: {"id":3,"arr":[{"id":1,"items":[{"id":7,"score":2}]}]} gives group 3 with one
     * Question 1 holding one Item 7 with score 2, and every title null.
     */
    public MGroup(JSONObject json) throws Exception {
        if (!json.isNull("id"))
            this.id = json.getInt("id");
        if (!json.isNull("title"))
            this.title = json.getString("title");
        if (!json.isNull("pageId"))
            this.pageId = json.getString("pageId");
        if (!json.isNull("rule"))
            this.rule = json.getString("rule");
        // Every element of arr must be a JSON object, or getJSONObject throws and the MGroup is
        // not created.
        if (!json.isNull("arr")) {
            JSONArray arrs = json.getJSONArray("arr");
            for (int i = 0; i < arrs.length(); i++) {
                JSONObject questionJson = arrs.getJSONObject(i);
                Question question = new Question(questionJson);
                arr.add(question);
            }

        }
    }

    /**
     * Static, so a Question holds no reference to an enclosing MGroup and serializes on its own.
     */
    public static class Question implements Serializable {
        private static final long serialVersionUID = 1L;
        public int index;
        public int id;
        public int next;
        /**
         * This pageId is an int, read with getInt, while MGroup's pageId is a String read with
         * getString.
         */
        public int pageId;
        public int group;
        public String prompt;
        public boolean required;
        public String disable;
        public String limit;
        public String title;
        public String rule;
        public String row;
        public String column;

        public int type;
        public List<Item> items = new ArrayList<Item>();

        /**
         * Fills scalar fields in turn and then builds items. A failure in any Item constructor
         * propagates out through this constructor.
         */
        public Question(JSONObject json) throws Exception {
            if (!json.isNull("index"))
                this.index = json.getInt("index");
            if (!json.isNull("id"))
                this.id = json.getInt("id");
            if (!json.isNull("next"))
                this.next = json.getInt("next");
            if (!json.isNull("pageId"))
                this.pageId = json.getInt("pageId");
            if (!json.isNull("group"))
                this.group = json.getInt("group");
            if (!json.isNull("prompt"))
                this.prompt = json.getString("prompt");

            if (!json.isNull("required"))
                this.required = json.getBoolean("required");

            if (!json.isNull("title"))
                this.title = json.getString("title");

            if (!json.isNull("limit"))
                this.limit = json.getString("limit");

            if (!json.isNull("rule"))
                this.rule = json.getString("rule");

            if (!json.isNull("row"))
                this.row = json.getString("row");

            if (!json.isNull("column"))
                this.column = json.getString("column");

            if (!json.isNull("disable"))
                this.disable = json.getString("disable");

            if (!json.isNull("type"))
                this.type = json.getInt("type");
            // Items keep the JSON array order, and each element must be an object.
            if (!json.isNull("items")) {
                JSONArray items = json.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {

                    JSONObject qItem = items.getJSONObject(i);
                    Item item = new Item(qItem);
                    this.items.add(item);
                }
            }
        }

        /**
         * Leaf level: an id, jump, arrId, score, title and prompt, each read only when its key is
         * present and non-null.
         */
        public static class Item implements Serializable {
            private static final long serialVersionUID = 1L;
            public int id;
            public int jump;
            public int arrId;
            public int score;
            public String title;
            public String prompt;

            public Item(JSONObject json) throws Exception {
                if (!json.isNull("id"))
                    this.id = json.getInt("id");
                if (!json.isNull("jump"))
                    this.jump = json.getInt("jump");
                if (!json.isNull("arrId"))
                    this.arrId = json.getInt("arrId");
                if (!json.isNull("score"))
                    this.score = json.getInt("score");
                if (!json.isNull("title"))
                    this.title = json.getString("title");
                if (!json.isNull("prompt"))
                    this.prompt = json.getString("prompt");
            }
        }
    }

}
