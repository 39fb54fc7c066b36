/*
 * Holds the server endpoint URLs and builds the JSON request bodies the app sends to them. Each
 * URL is the base address plus a fixed API path, joined once when the class loads. Each builder
 * creates a fresh JSONObject, puts its arguments under the server's field names and returns it.
 * Any JSONException is printed and swallowed, so callers always get an object back, possibly only
 * partly filled. Some builders read Constant.memberShipId at call time instead of taking it as a
 * parameter, so that value must be set before those builders are called.
 */
package com.alnotro.edu.utils;

import com.alnotro.edu.constants.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use the class name directly; choosing which builder goes with
 * which URL is left to the caller.
 */
public class HttpRequestHelper {
	//万能地址, 运行设置 edu.server 可指向别的服务器
	public static final String SERVER_Address = System.getProperty("edu.server", Constant.SERVER_Address);
	/**
	 * Paths are joined to the base by plain string concatenation, so the base must end in a slash:
	 * a base ending in "host" would give "hostapi/Student/GetStudents". The edu.server property is
	 * read only once, when the class loads, so changing it afterwards has no effect on any URL.
	 */
	public static final String GetStudents = SERVER_Address + "api/Student/GetStudents";//"学生风采"
	public static final String GetTeacher = SERVER_Address + "api/Teacher/GetTeacher";//"教育名师"
	public static final String GetStudentInfo = SERVER_Address + "api/Member/GetStudentInfo";//获取学生信息
	public static final String GetVersion = SERVER_Address + "api/AppVersion/GetVersion";//更新版本号


	/**
	 * Goes with getThirdPart, which sends the external account id, nickname and login type.
	 */
	public static final String GetThirdPart = SERVER_Address + "api/ThirdPartLogin/GetThirdPart";//第三方登录

	/**
	 * Goes with the PostSuggest builder below; the field and the method share one name, and Java
	 * tells them apart by how they are used.
	 */
	public static final String PostSuggest = SERVER_Address + "api/AppSuggest/PostSuggest";//意见反馈
	/**
	 * 获取验证码
	 */
	public static final String PostRandomCode = SERVER_Address + "api/RandomCode/PostRandomCode";

	/**
	 * 首页接口
	 */
	//获取年级
	public static final String GetAllGrade = SERVER_Address + "api/Grade/GetAllGrade";
	//获取学校
	public static final String GetAllSchool = SERVER_Address + "api/School/GetAllSchool";
	//获取集团校
	public static final String GetAllGroupSchool = SERVER_Address + "api/GroupSchool/GetAllGroupSchool";
	//获取班别
	public static final String GetAllClassType = SERVER_Address + "api/ClassType/GetAllClassType";
	//获取科目
	public static final String GetAllSubject = SERVER_Address + "api/Subject/GetAllSubject";
	//客户端首页Banner数据
	public static final String PageFirstGetBanner = SERVER_Address + "api/PageFirst/GetBanner";
	//获取活动的优惠券
	public static final String GetYouHuiForGuangDa = SERVER_Address + "api/PayOrder/GetYouHuiForGuangDa";
	//按位置获取集团校
	public static final String GetGroupSchoolByLocation = SERVER_Address + "api/GroupSchool/GetGroupSchoolByLocation";
	//返回最后选中的学校
	public static final String GetLastSchool = SERVER_Address + "api/GroupSchool/GetGroupSchoolByLocation";
	/**
	 * 登录接口
	 */
	//实体登录
	public static final String GetLoginGetUser = SERVER_Address + "api/Login/GetUser";
	/**
	 * 注册接口
	 */
	//注册成功协议
	public static final String RegisterAgree = SERVER_Address + "api/Register/RegisterAgree";
	//注册
	public static final String SaveReginster = SERVER_Address + "api/Register/SaveReginster";
	/**
	 * 忘记密码接口
	 */
	//点击下一步的接口
	public static final String SaveResetPassWord = SERVER_Address + "api/Register/SaveResetPassWord";
	/**
	 * 修改学号接口
	 */
	public static final String SaveStudentNumber = SERVER_Address + "api/Member/SaveStudentNumber";
	//修改用户名密码接口
	public static final String SaveAccount = SERVER_Address + "api/Member/SaveAccount";
	/**
	 * 修改密码接口
	 */
	public static final String ModifyPassWordSave = SERVER_Address + "api/Member/ModifyPassWordSave";


	/**
	 * Goes with getCourseCollectData, which pages the member's saved courses.
	 */
	public static final String GetCourseCollectData = SERVER_Address + "api/Member/GetCourseCollectData";//获取收藏课程数据
	public static final String GetArticle = SERVER_Address + "api/Article/GetArticle";//获取文章
	public static final String DeleteCourseCollect = SERVER_Address + "api/CourseCollect/DeleteCourseCollect";//删除收藏课程
	/**
	 *资源
	 */
	public static final String GetAllProject = SERVER_Address + "api/Project/GetAllProject";//获取阶段
	/**
	 * The path segment is sent exactly as written, casing included.
	 */
	public static final String GetResource = SERVER_Address + "api/Resource/GetALlResource";
	public static final String GetExamination = SERVER_Address+"api/Resource/GetExamination";
	/**
	 * 选课购物车
	 */
	public static final String GetSelectCourse = SERVER_Address + "api/Course/GetSelectCourse";
	/**
	 * Goes with postShoppingCart, whose flags choose which item fields are sent.
	 */
	public static final String PostShoppingCart = SERVER_Address + "api/Course/PostShoppingCart";
	public static final String GetSingleData = SERVER_Address + "api/Course/GetSingleData";//获取单节课程数据
	public static final String PostCourseId = SERVER_Address + "api/CourseCollect/PostCourseId";//收藏课程
	public static final String GetAllShoppingCart = SERVER_Address + "api/ShoppingCart/GetAllShoppingCart";//获取购物车数据
	public static final String DeleteAll = SERVER_Address + "api/ShoppingCart/DeleteAll";//删除购物车数据
	public static final String PostCourseList = SERVER_Address + "api/CourseCollect/PostCourseList";//添加收藏列表的课程进购物车
	public static final String PostOrder = SERVER_Address + "api/Order/PostOrder";//生成订单
	public static final String GetOrderCheck = SERVER_Address + "api/OrderCheck/GetOrderCheck";//订单核对

	/**
	 * Goes with getPayModelJSONObject.
	 */
	public static final String PayModel = SERVER_Address + "api/PayOrder/PayModel";//获取预付款信息

	/**
	 * Goes with payMoneyForGuangDa, which sends the order code and the client IP.
	 */
	public static final String PayMoneyForGuangDa = SERVER_Address + "api/GuangDaPayOrder/PayMoneyForGuangDa";//返回APP调起支付的信息



	public static final String GetOrder = SERVER_Address+"api/Member/GetOrder";//获取已购买课程
	public static final String GetSingleComment = SERVER_Address+"api/OrderComment/GetSingleComment";//获取已购买课程的评价
	public static final String GetCommentCourse = SERVER_Address+"api/OrderComment/GetCommentCourse";//评价的课程信息


	public static final String GetOrderList = SERVER_Address + "api/Member/GetOrderList";//获取用户订单列表
	public static final String DeleteOrder = SERVER_Address + "api/Order/DeleteOrder";//删除订单
	public static final String AddComment = SERVER_Address + "api/OrderComment/AddComment";//添加到商品订单评论
	public static final String GetAppShare = SERVER_Address + "api/AppVersion/GetAppShare";//获取分享信息



	/**
	 * 集团校
	 */
	public static JSONObject getGroupSchoolByLocationJson(String jingDu,String weiDu) {

		// Coordinates are passed as strings and stored as JSON strings, not numbers. A null
		// argument removes its key in org.json, so a null latitude yields an object with only
		// jingDu.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("jingDu", jingDu);
			jsonObject.put("weiDu", weiDu);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 返回最后一次选中的学校
	 */
	public static JSONObject getLastSchool(Double jingDu,Double weiDu) {

		// Unlike the string version above, the Double arguments are stored as JSON numbers. A NaN
		// or infinite value makes put throw; if that happens on jingDu, weiDu is never written and
		// the method returns an empty object.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("jingDu", jingDu);
			jsonObject.put("weiDu", weiDu);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 无参数对象
	 */
	public static JSONObject getNoparameter(String jingDu,String weiDu) {

		// Builds the same two string coordinate fields as getGroupSchoolByLocationJson.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("jingDu", jingDu);
			jsonObject.put("weiDu", weiDu);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 登录返回用户信息
	 */
	public static JSONObject getLoginGetUser(String txtUseName,String txtPwd) {

		// The credentials go in exactly as given under the keys txtUseName and txtPwd; no hashing
		// or trimming happens here.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("txtUseName", txtUseName);
			jsonObject.put("txtPwd", txtPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 返回个人信息
	 */
	public static JSONObject getStudentInfo() {

		JSONObject jsonObject = new JSONObject();
		try {
			// If Constant.memberShipId is null when this runs, the key is dropped and an empty
			// object is returned.
			jsonObject.put("memberShip", Constant.memberShipId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 返回资源
	 */
	public static JSONObject getALlResource(String id,int PageSize,int PageIndex) {

		JSONObject jsonObject = new JSONObject();
		try {
			// The parameter order here is id, PageSize, PageIndex, while getExamination takes
			// PageIndex first. Both page arguments are ints, so swapping them compiles without
			// error and only changes which number the server receives.
			jsonObject.put("id", id);
			jsonObject.put("PageSize", PageSize);
			jsonObject.put("PageIndex", PageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 获取试题资源
	 */
	public static JSONObject getExamination(int PageIndex,int PageSize,String Total) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PageIndex", PageIndex);
			jsonObject.put("PageSize", PageSize);
			// Total is sent as a string, while both page values are numbers.
			jsonObject.put("Total", Total);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 选课 筛选条件返回数据
	 */
	public static JSONObject getSelectCourse(String GroupId, String GradeId, String ClassId,String SubjectId, String ProjectId, int PageIndex, int PageSize,String memberShip) {

		// Every filter id is sent as given; any null filter is left out of the object rather than
		// sent as an empty value.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("GroupId", GroupId);
			jsonObject.put("GradeId", GradeId);
			jsonObject.put("ClassId", ClassId);
			jsonObject.put("SubjectId", SubjectId);
			jsonObject.put("ProjectId", ProjectId);
			jsonObject.put("PageIndex", PageIndex);
			jsonObject.put("PageSize", PageSize);
			jsonObject.put("memberShip", memberShip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 *添加进购物车
	 */
	public static JSONObject postShoppingCart(String courseId,String keCheng,String ziLiao, String memberShip,boolean iskc,boolean iszl) {

		JSONObject jsonObject = new JSONObject();
		try {
			// keCheng is included only when iskc is true, and ziLiao only when iszl is true;
			// otherwise the string argument is ignored. For example, iskc=true and iszl=false
			// gives {keCheng, courseId, memberShip}.
			if (iskc){
				jsonObject.put("keCheng", keCheng);
			}
			if (iszl){
				jsonObject.put("ziLiao", ziLiao);
			}
			jsonObject.put("courseId", courseId);
			jsonObject.put("memberShip", memberShip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 课程收藏
	 */
	public static JSONObject postCourseId(String id,String memberShip) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			// A null member is sent as "" so the memberShip key is always present. Builders
			// without this guard drop the key on null.
			jsonObject.put("memberShip", memberShip==null?"":memberShip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 获取课程详细数据
	 */
	public static JSONObject getSingleData(String id,String memberShip) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			// Applies the same null-to-"" guard, but under the key memberShipId rather than
			// memberShip.
			jsonObject.put("memberShipId", memberShip==null?"":memberShip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 返回所有购物车数据
	 */
	public static JSONObject getAllShoppingCart(String memberShip) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 删除购物车里面的课程
	 */
	public static JSONObject deleteAll(String strIds, String memberShip) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
			// strIds is a single string passed through untouched; how it is formatted is up to the
			// caller.
			jsonObject.put("strIds", strIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 添加收藏列表的课程进购物车
	 */
	public static JSONObject postCourseList(String strIds, String memberShip) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
			// Same keys as deleteAll; only the URL it is posted to differs.
			jsonObject.put("strIds", strIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 生成订单
	 */
	public static JSONObject postOrder(String strIds, String memberShip) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
			// The ids string goes under selectIds here, while deleteAll, postCourseList and
			// getOrderCheck use strIds.
			jsonObject.put("selectIds", strIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 订单核对
	 */
	public static JSONObject getOrderCheck(String strIds, String memberShip) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
			// Uses the strIds key, unlike postOrder.
			jsonObject.put("strIds", strIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 首页里获取老师返回的数据
	 */
	public static JSONObject getTeacherJsonObject(int PageIndex,int PageSize,String id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PageIndex", PageIndex);
			jsonObject.put("PageSize", PageSize);
			// id is a string here, while GetArticleJsonObject takes an int id.
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 返回用户订单列表
	 */
	public static JSONObject getOrderList(String memberShip, int PageIndex, int PageSize, String orderType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PageIndex", PageIndex);
			jsonObject.put("PageSize", PageSize);
			jsonObject.put("memberShip", memberShip);
			// orderType is passed through as a string; this method does not check it.
			jsonObject.put("orderType", orderType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 删除订单
	 */
	public static JSONObject deleteOrder(String memberShip, String orderCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
			// Identifies the order by orderCode, the same key payMoneyForGuangDa uses.
			jsonObject.put("orderCode", orderCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 添加课程到商品订单评论
	 */
	public static JSONObject addComment(String memberShip, String orderCourseId,Double manYiDu, String remark) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
			jsonObject.put("orderCourseId", orderCourseId);
			// A NaN or infinite rating throws at this put, so memberShip and orderCourseId stay
			// set while remark is missing from the returned object.
			jsonObject.put("manYiDu", manYiDu);
			jsonObject.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 获取评价的课程信息
	 */
	public static JSONObject getCommentCourse(String memberShip, String orderCourseId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
			jsonObject.put("orderCourseId", orderCourseId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 *返回课程评价
	 */
	public static JSONObject getSingleComment(String memberShip, String commendId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
			// The key is spelled commendId, and that is the name the server receives.
			jsonObject.put("commendId", commendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 学生风采
	 */
	public static JSONObject GetStudentsJsonObject(int PageIndex, int PageSize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PageIndex", PageIndex);
			// Sends only paging values, with no member or filter fields.
			jsonObject.put("PageSize", PageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 返回收藏数据
	 */
	public static JSONObject getCourseCollectData(String memberShip,int PageIndex,int PageSize) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberShip", memberShip);
			jsonObject.put("PageIndex", PageIndex);
			jsonObject.put("PageSize", PageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 返回文章数据
	 */
	public static JSONObject GetArticleJsonObject(int PageIndex,int PageSize,int id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("PageIndex", PageIndex);
			jsonObject.put("PageSize", PageSize);
			// id is stored as a JSON number here.
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 返回版本号
	 */
	public static JSONObject getVersion() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Sends a fixed payload that depends on no argument or state.
			jsonObject.put("0", 264);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 意见反馈
	 */
	public static JSONObject PostSuggest(String content) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Reads the member id from Constant at call time, just as getStudentInfo does.
			jsonObject.put("memberShip", Constant.memberShipId);
			jsonObject.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取手机验证码
	 */
	public static JSONObject postRandomCode(String type, String content, String location) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			jsonObject.put("content", content);
			jsonObject.put("location", location);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}


	/**
	 * 修改学号方法
	 */
	public static JSONObject saveStudentNumber(String stuNum,String telNum,String verifyCode) {
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("stuNum", stuNum);
			jsonObject.put("telNum", telNum);
			jsonObject.put("verifyCode", verifyCode);
			// The member id comes from Constant, not from a parameter.
			jsonObject.put("memberShip", Constant.memberShipId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 修改用户名密码方法
	 */
	public static JSONObject saveAccount(String loginPwd,String loginName,String verifyCode,String loginType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginPwd", loginPwd);
			jsonObject.put("loginName", loginName);
			jsonObject.put("verifyCode", verifyCode);
			// loginType is sent next to the credentials and the verification code.
			jsonObject.put("memberShip", Constant.memberShipId);
			jsonObject.put("loginType", loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 立马修改密码方法
	 */
	public static JSONObject modifyPassWordSave(String mPwdOld,String mPwdNew) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mPwdOld", mPwdOld);
			jsonObject.put("mPwdNew", mPwdNew);
			// Both passwords go in exactly as given.
			jsonObject.put("memberShip", Constant.memberShipId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * 忘记密码的
	 */
	public static JSONObject saveResetPassWord(String loginName,String loginPwd,String verifyCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Unlike the account-change builders, it sends no memberShip field; the account is
			// identified by loginName.
			jsonObject.put("loginName", loginName);
			jsonObject.put("loginPwd", loginPwd);
			jsonObject.put("verifyCode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * Builds the registration body; the password key here is pwd, not loginPwd as in saveAccount
	 * and saveResetPassWord.
	 */
	public static JSONObject saveReginster(String loginType,String loginName,String nickName,String pwd,String verifyCode){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("loginType", loginType);
			jsonObject.put("loginName", loginName);
			jsonObject.put("nickName", nickName);
			jsonObject.put("pwd", pwd);
			jsonObject.put("verifyCode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * amount is an int, so it is sent as a whole JSON number; order_no is the only snake_case key
	 * in this class.
	 */
	public static JSONObject getPayModelJSONObject(int amount,String channel,String order_no,String memberShip){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("amount", amount);
			jsonObject.put("channel", channel);
			jsonObject.put("order_no", order_no);
			jsonObject.put("memberShip", memberShip);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 第三方登录
	 */
	public static JSONObject getThirdPart(String appId,String nickName,String loginType){
		// Builds the body for the third-party login URL from the external app id, the nickname and
		// the login type.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("appId", appId);
			jsonObject.put("nickName", nickName);
			jsonObject.put("loginType", loginType);


		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	/**
	 * The client IP is taken from the caller as it is; nothing here reads it from the device.
	 */
	public static JSONObject payMoneyForGuangDa(String memberShip,String orderCode,String customerIp){
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("memberShip", memberShip);
			jsonObject.put("orderCode", orderCode);
			jsonObject.put("customerIp", customerIp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
