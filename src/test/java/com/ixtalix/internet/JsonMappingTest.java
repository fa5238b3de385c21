/*
 * Tests the JSON-to-model helpers and the MAnalysis constructor: each test builds org.json input
 * inline, maps it, and checks the resulting public fields.
 */
package com.ixtalix.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalix.internet.commontools.utils.JSONUtils;
import com.ixtalix.internet.model.Hospital;
import com.ixtalix.internet.model.MAnalysis;
import com.ixtalix.internet.model.MUserInfoDetail;
import com.ixtalix.internet.model.PatientPictureInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The JSON-to-model mapping that every service hands its answers through. */
public class JsonMappingTest {

	@Test
	public void mapsFieldsByNameAndJsonKeyCoercingScalars() throws Exception {
		// Scalars are coerced to the field type: "7" becomes int 7, 172 becomes double 172.0 and
		// 30.0 becomes int 30. The null "tel" stays null, and the key "unknown" is skipped without
		// an error.
		MUserInfoDetail user = JSONUtils.toObject(new JSONObject(
				"{\"patientId\":\"7\",\"name\":\"张三\",\"height\":172,\"age\":30.0,\"tel\":null,\"unknown\":1}"),
				MUserInfoDetail.class);
		assertEquals(7, user.patientId);
		assertEquals("张三", user.name);
		assertEquals(172.0, user.height, 0);
		assertEquals(30, user.age);
		assertNull(user.tel);

		// "hospitalName" and "hospitalCode" fill the fields name and code. The result name is 协和
		// even though a plain "name" key is also present, so the mapped key wins.
		List<Hospital> hospitals = JSONUtils.toJSONArray(new JSONArray(
				"[{\"id\":3,\"hospitalName\":\"协和\",\"hospitalCode\":\"XH\",\"name\":\"ignored\"}]"), Hospital.class);
		assertEquals(1, hospitals.size());
		assertEquals(3, hospitals.get(0).id);
		assertEquals("协和", hospitals.get(0).name);
		assertEquals("XH", hospitals.get(0).code);
	}

	@Test
	public void buildsNonStaticInnerBeans() throws Exception {
		// The target is the non-static nested class imagesBean, and its id and path are filled
		// like any other bean.
		PatientPictureInfoModel.imagesBean image = JSONUtils.toObject(
				new JSONObject("{\"id\":5,\"path\":\"/healthy/upload/a.png\"}"), PatientPictureInfoModel.imagesBean.class);
		assertEquals(5, image.id);
		assertEquals("/healthy/upload/a.png", image.path);
	}

	@Test
	public void analysisNodeKeepsItsOwnFields() throws Exception {
		// Each entry of "items" becomes an MAnalysis node in its own right, which is why the first
		// one can be cast and its name read.
		MAnalysis node = new MAnalysis(new JSONObject("{\"type\":\"1\",\"name\":\"血常规\",\"id\":\"12\","
				+ "\"description\":\"血液检查\",\"icon\":\"/healthy/upload/x.png\",\"items\":[{\"name\":\"白细胞\"}]}"));
		assertEquals("1", node.type);
		assertEquals("血常规", node.name);
		assertEquals("12", node.id);
		assertEquals("血液检查", node.description);
		assertEquals("/healthy/upload/x.png", node.icon);
		assertEquals("白细胞", ((MAnalysis) node.items.get(0)).name);
	}
}
