// Part of the replacement for the app's hospital server, which does not exist (see README: stubs/server).
package stubserver;

import static stubserver.HospitalServer.Fail;
import static stubserver.HospitalServer.Req;
import static stubserver.HospitalServer.find;
import static stubserver.HospitalServer.list;
import static stubserver.HospitalServer.page;
import static stubserver.HospitalServer.route;
import static stubserver.HospitalServer.rows;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The knowledge base (types 1 疾病库, 2 指标库, 3 名词库), its search and detail pages, and the health Q&A. */
class KnowledgeArea {

	static void register() {
		route("knowledge/knowledge_getAllKnowledge.action", KnowledgeArea::allKnowledge);
		route("knowledge/knowledge_getKnowledge.action", KnowledgeArea::knowledge);
		route("knowledge/knowledge_searchKnowledge.action", KnowledgeArea::search);
		route("knowledge/html_getKnowledgeDetailHtml.action", KnowledgeArea::detail);
		route("discover/ask_category.action", KnowledgeArea::askCategory);
		route("discover/ask_answer.action", KnowledgeArea::askAnswer);
	}

	/** A category's departments with their entries' ids and names. */
	private static JsonArray typeData(JsonObject category) {
		JsonArray out = new JsonArray();
		for (JsonElement e : category.getAsJsonArray("typeData")) {
			JsonObject group = e.getAsJsonObject();
			JsonArray data = new JsonArray();
			for (JsonElement d : group.getAsJsonArray("data")) {
				JsonObject o = new JsonObject();
				o.add("id", d.getAsJsonObject().get("id"));
				o.add("name", d.getAsJsonObject().get("name"));
				data.add(o);
			}
			JsonObject g = new JsonObject();
			g.add("belong", group.get("belong"));
			g.add("data", data);
			out.add(g);
		}
		return out;
	}

	static Object allKnowledge(Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list("knowledge")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.add("type", c.get("type"));
			o.add("typeName", c.get("typeName"));
			o.add("typeData", typeData(c));
			out.add(o);
		}
		return rows(out);
	}

	static Object knowledge(Req r) throws Fail {
		JsonObject c = find("knowledge", "type", String.valueOf(r.p("type")).trim());
		if (c == null) {
			throw new Fail("分类不存在");
		}
		JsonObject o = new JsonObject();
		o.add("typeData", typeData(c));
		return o;
	}

	/** Entries whose name contains the key; nothing for an empty key. */
	static Object search(Req r) {
		String key = r.p("key") == null ? "" : r.p("key").trim();
		JsonArray out = new JsonArray();
		if (key.isEmpty()) {
			return rows(out);
		}
		for (JsonElement e : list("knowledge")) {
			JsonObject c = e.getAsJsonObject();
			for (JsonElement g : c.getAsJsonArray("typeData")) {
				for (JsonElement d : g.getAsJsonObject().getAsJsonArray("data")) {
					JsonObject entry = d.getAsJsonObject();
					if (entry.get("name").getAsString().contains(key)) {
						JsonObject o = new JsonObject();
						o.add("name", entry.get("name"));
						o.add("id", entry.get("id"));
						o.add("type", c.get("type"));
						out.add(o);
					}
				}
			}
		}
		return rows(out);
	}

	/** The entry's page: its name, category and department, and its text. */
	static Object detail(Req r) throws Fail {
		String id = r.p("id");
		for (JsonElement e : list("knowledge")) {
			JsonObject c = e.getAsJsonObject();
			if (r.p("type") != null && !c.get("type").getAsString().equals(r.p("type").trim())) {
				continue;
			}
			for (JsonElement g : c.getAsJsonArray("typeData")) {
				JsonObject group = g.getAsJsonObject();
				for (JsonElement d : group.getAsJsonArray("data")) {
					JsonObject entry = d.getAsJsonObject();
					if (entry.get("id").getAsString().equals(id)) {
						return page(entry.get("name").getAsString(), c.get("typeName").getAsString() + " · "
								+ group.get("belong").getAsString() + "\n\n" + entry.get("content").getAsString());
					}
				}
			}
		}
		throw new Fail("内容不存在");
	}

	static Object askCategory(Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list("askCategories")) {
			JsonObject o = new JsonObject();
			o.add("id", e.getAsJsonObject().get("id"));
			o.add("name", e.getAsJsonObject().get("name"));
			out.add(o);
		}
		return rows(out);
	}

	/** The questions and answers of category id, page (1-based) of limit. */
	static Object askAnswer(Req r) throws Fail {
		JsonObject c = find("askCategories", "id", String.valueOf(r.p("id")));
		if (c == null) {
			throw new Fail("分类不存在");
		}
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : c.getAsJsonArray("rows")) {
			all.add(e.getAsJsonObject());
		}
		JsonArray out = new JsonArray();
		for (JsonObject o : DoctorsArea.pageOf(all, r.i("page", 1), r.i("limit", 15))) {
			out.add(o.deepCopy());
		}
		return rows(out);
	}
}
