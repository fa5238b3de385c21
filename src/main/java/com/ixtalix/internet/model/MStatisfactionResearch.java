/*
 * Parses a satisfaction survey from JSON into a map. Under content.research, typeTitle is stored
 * under the key typeTitle, and each survey entry becomes a Questions tree stored as a list under
 * the key question. Questions are recursive: level 1 entries are leaves holding one item's fields,
 * and any other level is a group whose descriptions array is parsed into child Questions.
 */
package com.ixtalix.internet.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MStatisfactionResearch {

	public String id;
	public String name;
	public String type;
	/**
	 * Values have mixed types: a String under typeTitle and a List of Questions under question.
	 * Each key is absent when its source is missing.
	 */
	public Map<String,Object> question = new HashMap<String,Object>();
	
	public MStatisfactionResearch(JSONObject object)throws JSONException{
		if(!object.isNull("id")){
			this.id=object.getString("id");
		}
		if(!object.isNull("name")){
			this.name=object.getString("name");
		}
		if(!object.isNull("type")){
			this.type=object.getString("type");
		}
		if(!object.isNull("content")){
		    JSONObject content = object.getJSONObject("content");
			// research is required once content is present; if it is missing, getJSONObject
			// throws.
			JSONObject obj = content.getJSONObject("research");
			if(!obj.isNull("typeTitle")){
				question.put("typeTitle",obj.getString("typeTitle")) ;
			}
			if(!obj.isNull("survey")){
				JSONArray arr = obj.getJSONArray("survey");
				List<Questions> lists = new ArrayList<Questions>();
				for(int i=0;i<arr.length();i++){
					JSONObject o = arr.getJSONObject(i);
					Questions q = new Questions(o);
					lists.add(q);
				}
				question.put("question", lists);
			}
		}

			
	}
	
	public class Questions{
		public int level;
		public String satisfactionGroup;
		public String description;
		public int isFill;
		public String reason;
		public String options;
		public int statisfactionId;
		public List<Questions> mList;

		public Questions(JSONObject object)throws JSONException{
			if(!object.isNull("level")){
				this.level= object.getInt("level");
			}
			
			// A missing level leaves 0, so the entry is treated as a group and must carry a
			// descriptions array. For example, an object holding only description throws here.
			if(level == 1){
				getObject(object);
			}else{
				mList = new ArrayList<MStatisfactionResearch.Questions>();
				if(!object.isNull("satisfactionGroup")){
					this.satisfactionGroup=object.getString("satisfactionGroup");
				}
				JSONArray arr = object.getJSONArray("descriptions");
				for(int i=0;i<arr.length();i++){
					JSONObject obj = arr.getJSONObject(i);
					Questions questions = new Questions(obj);
					mList.add(questions);
				}
			}
		}
		
		/**
		 * Reads satisfactionId into statisfactionId. It returns this, but the constructor ignores
		 * the result.
		 */
		private Questions getObject(JSONObject object) throws JSONException {
			if(!object.isNull("description")){
				this.description = object.getString("description");
			}
			if(!object.isNull("isFill")){
				this.isFill = object.getInt("isFill");
			}
			if(!object.isNull("level")){
				this.level = object.getInt("level");
			}
			if(!object.isNull("options")){
				this.options = object.getString("options");
				
			}
			if(!object.isNull("reason")){
				this.reason = object.getString("reason");
			}
			if(!object.isNull("satisfactionId")){
				this.statisfactionId = object.getInt("satisfactionId");
			}
			return this;
		}
	}

}
