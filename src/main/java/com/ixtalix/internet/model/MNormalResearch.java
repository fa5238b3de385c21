/*
 * Parses a survey definition from JSON into a tree of inner objects. The outer constructor reads
 * id, name and type, then walks content. Each choiceQuestion entry becomes a ChoiceQuestion, whose
 * selections become Question objects holding option maps. Each relations entry becomes a Relation
 * with its Disease list. The inner classes are non-static, so they can only be built through an
 * enclosing instance, as these constructors do. JSON type errors are not caught and propagate to
 * the caller as JSONException.
 */
package com.ixtalix.internet.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MNormalResearch {

	public String id;
	public String name;
	public String type;
	/**
	 * Both lists start empty, so they stay usable when content is missing or null.
	 */
	public List<ChoiceQuestion> choiceQuestion = new ArrayList<ChoiceQuestion>();
	public List<Relation> relationQuestion = new ArrayList<Relation>();
	 
	public MNormalResearch(JSONObject object)throws JSONException{
		if(!object.isNull("id")){
			this.id=object.getString("id");
		}
		if(!object.isNull("name")){
			this.name=object.getString("name");
		}
		if(!object.isNull("type")){
			this.type=object.getString("type");
		}
		// Once content is present, both the choiceQuestion and relations arrays are required. If
		// either is missing, getJSONArray throws and the constructor returns no object.
		if(!object.isNull("content")){
		    JSONObject content = object.getJSONObject("content");
			JSONArray arr = content.getJSONArray("choiceQuestion");
			for(int i=0;i<arr.length();i++){
				JSONObject obj = arr.getJSONObject(i);
				ChoiceQuestion choiceQuestion = new ChoiceQuestion(obj);
				this.choiceQuestion.add(choiceQuestion);
			}
			JSONArray array = content.getJSONArray("relations");
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				Relation relation = new Relation(obj);
				this.relationQuestion.add(relation);
			}
		}

			
	}
	
	public class ChoiceQuestion{
		
		public int optionTypeId;
		public String optionTypeName;
		/**
		 * Stays null unless the source holds a non-null selections array, unlike the other lists
		 * in this file, which start empty.
		 */
		public List<Question> selections;
		
		public ChoiceQuestion(JSONObject object)throws JSONException{
			if(!object.isNull("optionTypeId")){
				this.optionTypeId = object.getInt("optionTypeId");
			}
			if(!object.isNull("optionTypeName")){
				this.optionTypeName = object.getString("optionTypeName");
			}
			if(!object.isNull("selections")){
				selections = new ArrayList<Question>();
				JSONArray array = object.getJSONArray("selections");
					for(int i=0;i<array.length();i++){
						JSONObject question = array.getJSONObject(i);
						Question q = new Question(question);
						selections.add(q);
					}
				
			}
		}
	}

	public class Question{
		
		public String singleMulti;
		public String title;
		public int titleId;
		public int type;
		public List<Map<String,Object>> optionItems = new ArrayList<Map<String,Object>>();
		
		/**
		 * Keys that are absent or null leave their fields at null or zero, so a missing type reads
		 * as 0.
		 */
		public Question(JSONObject object)throws JSONException{
			if(!object.isNull("singleMulti")){
				this.singleMulti=object.getString("singleMulti");
			}
			if(!object.isNull("title")){
				this.title=object.getString("title");
			}
			if(!object.isNull("titleId")){
				this.titleId=object.getInt("titleId");
			}
			if(!object.isNull("type")){
				this.type=object.getInt("type");
			}
			if(!object.isNull("optionItems")){
				JSONArray array = object.getJSONArray("optionItems");
					for(int i=0;i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
						// Each option becomes a map with exactly the keys name and optionItemsId.
						// Both keys are required in every item, so one missing key throws and
						// aborts the whole parse.
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", obj.getString("name"));
						map.put("optionItemsId", obj.getInt("optionItemsId"));
						optionItems.add(map);
					}
			}
			
		}
	}

	public class Relation{
		public int gender;
		public int relationId;
		public String relationName;
		public String singleMulti;
		public int type;
		public List<Disease> diseases = new ArrayList<Disease>();
		
		/**
		 * singleMulti is declared on this class but is not read from the JSON, so it stays null.
		 */
		public Relation(JSONObject object)throws JSONException{
			if(!object.isNull("gender")){
				this.gender = object.getInt("gender");
			}
			if(!object.isNull("relationId")){
				this.relationId = object.getInt("relationId");
			}
			if(!object.isNull("relationName")){
				this.relationName = object.getString("relationName");
			}
			if(!object.isNull("type")){
				this.type = object.getInt("type");
			}
			if(!object.isNull("diseases")){
				JSONArray array = object.getJSONArray("diseases");
					for(int i=0;i<array.length();i++){
						JSONObject dis = array.getJSONObject(i);
						Disease d = new Disease(dis);
						diseases.add(d);
					}
				
			}
		}
		
		/**
		 * Nested inside Relation and non-static, so each Disease needs an enclosing Relation, as
		 * the loop above supplies.
		 */
		public class Disease{
			public int diseaseId;
			public String diseaseName;
			public int diseaseRelationId;
			
			/**
			 * Absent or null keys leave diseaseId and diseaseRelationId at 0 and diseaseName null.
			 */
			public Disease(JSONObject object)throws JSONException{
				if(!object.isNull("diseaseId")){
					this.diseaseId = object.getInt("diseaseId");
				}
				if(!object.isNull("diseaseName")){
					this.diseaseName = object.getString("diseaseName");
				}
				if(!object.isNull("diseaseRelationId")){
					this.diseaseRelationId = object.getInt("diseaseRelationId");
				}
			}
		}
	}
}
