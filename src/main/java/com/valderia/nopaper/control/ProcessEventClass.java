/*
 * Turns page events into actions. ProcessEvent reads each event's DoAction string and hands the
 * event to one private handler. That handler either changes a view found in the given container by
 * its Integer tag, opens or embeds a sub-page, or starts another app through an Intent or the
 * contacts provider. The list overload marks every event as initialization, which only decides
 * whether image changes animate. Handlers that need details read them from the event's DataValue
 * string or from its list of name/value event data, looked up by name with GetPropertyValue. The
 * class holds no state, and every method is static.
 */
package com.valderia.nopaper.control;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;

import com.google.android.gms.maps.model.LatLng;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.myclass.clsControlEventData;
import com.valderia.nopaper.myclass.clsPage;
import com.valderia.nopaper.myclass.clsPageEvent;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.view.FreeScrollLayout;
import com.valderia.nopaper.view.NoPaperPageView;
import com.valderia.nopaper.view.SubPageView;

import java.util.ArrayList;
import java.util.List;

public class ProcessEventClass {
	//输入参数：Context, 事件组， 页面View对象


	/**
	 * 
	 * @param pContext Context信息
	 * @param pocolPageEvents 页面事件组
	 * @param pContainView PageView
	 */
	public static void ProcessEvent(Context pContext, List<clsPageEvent> pocolPageEvents,
			ViewGroup pContainView){
		// Each event runs in list order with IsInit true, so changeImageAndSetFocus applies images
		// without animation. An empty list does nothing, and a null list throws
		// NullPointerException.
		for(clsPageEvent oclsPageEvent: pocolPageEvents){
			ProcessEvent(pContext, oclsPageEvent, pContainView, true);
		}
	}
	/**
	 * 
	 * @param pContext Context信息
	 * @param oclsEvent 事件
	 * @param pContainView PageView
	 * @param IsInit 表明是否初始化
	 */
	public static void ProcessEvent(Context pContext, clsPageEvent oclsEvent,
			ViewGroup pContainView,Boolean IsInit){
		//根据事件的类型，执行不同的动作
		String DoAction=oclsEvent.getDoAction();
		// Matching is exact and case-sensitive, and an action name not listed here is ignored. A
		// null DoAction throws NullPointerException at this first equals call. OpenWeibo shares
		// the OpenURL handler, and ZoomChangeImageAndSetFocus shares the ChangeImageAndSetFocus
		// handler.
		if(DoAction.equals("MoveLabel")){
			//MoveLabel,参数：控件ID
			moveLabel(oclsEvent.getTargetID(),pContainView);
		} else if(DoAction.equals("AddContact")){
			//AddContact
			addContact(oclsEvent, pContext);
		}else if(DoAction.equals("OpenURL")){
			//OpenURL
			openURL(oclsEvent, pContext);
		}else if(DoAction.equals("ShowMap")){
			//ShowMap
			showMap(pContext, oclsEvent, pContainView);
		}else if(DoAction.equals("OpenFacebookURL")){
			//OpenFacebookURL
			openFacebookURL(oclsEvent, pContext);
		}else if(DoAction.equals("OpenWeibo")){
			//OpenWeibo
			openURL(oclsEvent, pContext);
		}else if(DoAction.equals("SendEmail")){
			//SendEmail
			sendEmail(oclsEvent, pContext);
		}else if(DoAction.equals("GotoPage")){
			//GotoPage,参数：Page No
			gotoPage(oclsEvent, pContainView);
		}else if(DoAction.equals("PopWindow")){
			//PopWindow
			popWindow(pContext ,oclsEvent, pContainView);
		}else if(DoAction.equals("CloseWindow")){
			//CloseWindow
			closeWindow(pContainView);
		}else if(DoAction.equals("ScrollPrev")){
			//ScrollPrev
			scrollPrev(oclsEvent, pContainView);
		}else if(DoAction.equals("ScrollNext")){
			//ScrollNext
			scrollNext(oclsEvent, pContainView);
		}else if(DoAction.equals("ChangeImageAndSetFocus")){
			//ChangeImageAndSetFocus
			changeImageAndSetFocus(oclsEvent, pContext, pContainView,IsInit);
		}else if(DoAction.equals("ZoomChangeImageAndSetFocus")){
			//ZoomChangeImageAndSetFocus
			changeImageAndSetFocus(oclsEvent, pContext, pContainView,IsInit);
		}
	}
	/**
	 * 事件执行对应方法，改变视图图片并显示
	 * @param oclsEvent 事件
	 * @param pContext Context信息
	 * @param pContainView PageView
	 * @param IsInit 是否初始化
	 */
	private static void changeImageAndSetFocus(clsPageEvent oclsEvent,
			Context pContext,ViewGroup pContainView,Boolean IsInit) {
		int TargetID = oclsEvent.getTargetID();
		// findViewWithTag compares tags with equals, so the boxed int ID matches only views whose
		// tag was set to the same Integer, as ScrollAlbumView does with its control ID. A missing
		// view, or one of another type, makes the whole call do nothing.
		View oview = pContainView.findViewWithTag(TargetID);
		if(oview instanceof NoPaperImageView){
			NoPaperImageView oNoPaperImageView=(NoPaperImageView) oview;
			String strAnimateType="";
			//如果是初始化页面，不需要动画效果
			if(IsInit)
				strAnimateType="";
			else
				strAnimateType=oclsEvent.getAnimateType();
			// DataValue is handed to ChangeImage unchanged; the animate type is empty during
			// initialization and the event's own type otherwise.
			oNoPaperImageView.ChangeImage(oclsEvent.getDataValue(),strAnimateType);
		}
	}

	/**
	 * 事件执行对应方法，跳转下一个视图
	 * @param oclsEvent 事件
	 * @param pContainView PageView
	 */
	private static void scrollNext(clsPageEvent oclsEvent,ViewGroup pContainView) {
		int TargetID = oclsEvent.getTargetID();
		View oview = pContainView.findViewWithTag(TargetID);
		// ScrollAlbumView.ScrollNext itself does nothing when the album is already at its last
		// image, so repeated events at the end have no effect.
		if(oview instanceof ScrollAlbumView){
			ScrollAlbumView oScrollAlbumView=(ScrollAlbumView) oview;
			oScrollAlbumView.ScrollNext();
		}

	}

	/**
	 * 事件执行对应方法，跳转前一个视图
	 * @param oclsEvent 事件
	 * @param pContainView PageView
	 */
	private static void scrollPrev(clsPageEvent oclsEvent,ViewGroup pContainView) {
		int TargetID = oclsEvent.getTargetID();
		View oview = pContainView.findViewWithTag(TargetID);
		// ScrollAlbumView.ScrollPrev does nothing at index 0, so repeated events at the start have
		// no effect.
		if(oview instanceof ScrollAlbumView){
			ScrollAlbumView oScrollAlbumView=(ScrollAlbumView) oview;
			oScrollAlbumView.ScrollPrev();
		}

	}

	/**
	 * 事件执行对应方法，弹出子页
	 * @param oclsEvent 事件
	 * @param pContainView PageView
	 */
	private static void popWindow(Context pContext,clsPageEvent oclsEvent,
			ViewGroup pContainView){
		//一个子页面可以有多种ＬＡＹＯＵＴ，有弹出式窗口，也有新页面式ＬＡＹＯＵＴ
		if(pContainView instanceof NoPaperPageView){
			// Only a NoPaperPageView carries the page model and image cache that the sub-page
			// needs. The same event fired from another container, such as a SubPageView, is
			// ignored.
			NoPaperPageView oNoPaperPageView=(NoPaperPageView) pContainView;
			//在PAGE中查找ＩＤ，如果不存在，则返回
			clsPage oClsPage=oNoPaperPageView.getoclsPage();
			// The target is looked up in the page's component list rather than in the view tree,
			// because a sub-page that has never been shown has no view yet.
			clsComponent oclsSubView=getComponent(oClsPage.getcolComponents(),oclsEvent.getTargetID());
			if(oclsSubView==null){
				return;
			}
			if(!oclsSubView.getCompType().equals("PopWindow")){
				// A component whose type is not "PopWindow" opens in a focusable PopupWindow sized
				// by its content.
				SubPageView oSubPageView = new SubPageView(pContext);
				//定义一个完全独立的窗口
				PopupWindow SubPageWin = new PopupWindow(oSubPageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				//-----绑定子页面
				oSubPageView.InitControl(oclsSubView, oNoPaperPageView.getImageCache(), pContainView);
				// The PopupWindow is handed to the sub-page and the sub-page view is linked to its
				// component before the window is shown, so both links exist by the time any event
				// inside the popup runs.
				oSubPageView.setPopupWindow(SubPageWin);
				oclsSubView.setPageControl(oSubPageView);
				SubPageWin.update();
				// Offsets are the scaled component coordinates plus half of each screen margin.
				// For example, Comp_X scaling to 100 with MarginsLeft 40 places the popup at X 120
				// from the left edge of the container's window.
				int X=SystemMethod.getScaledValue(oclsSubView.getComp_X())+SystemMethod.MarginsLeft/2;
				int Y=SystemMethod.getScaledValue(oclsSubView.getComp_Y())+SystemMethod.MarginsTop/2;
				SubPageWin.showAtLocation(pContainView, Gravity.LEFT | Gravity.TOP, X, Y);
			}else{
				//判断子页面是不是存在，如果不存在，则生成一个新的
				if (pContainView.findViewWithTag(oclsSubView.getControlID())== null){
					SubPageView oSubPageView = new SubPageView(pContext);
					//-----绑定子页面
					oSubPageView.InitControl(oclsSubView, oNoPaperPageView.getImageCache(), pContainView);
					int myWidth = SystemMethod.getScaledValue(oclsSubView.getComp_Width());
					int myHeight =  SystemMethod.getScaledValue(oclsSubView.getComp_Height());
					int X = SystemMethod.getScaledValue(oclsSubView.getComp_X());
					int Y = SystemMethod.getScaledValue(oclsSubView.getComp_Y());
					// Unlike the popup branch, the sub-page becomes an absolutely positioned child
					// of the page, at its scaled size and position and with no margin offset.
					AbsoluteLayout.LayoutParams oLayoutParams = new AbsoluteLayout.LayoutParams(myWidth, myHeight, X, Y);
					oNoPaperPageView.addView(oSubPageView, oLayoutParams);
					oSubPageView.setVisibility(View.VISIBLE);
					oSubPageView.setTag(oclsSubView.getControlID());
					//将此ＳＵＢＶＩＥＷ的ＶＩＥＷ绑定到控件对象中，以便在弹出窗口中也可以进行控件操作
					oclsSubView.setPageControl(oSubPageView);
				}
			}
		}


	}

	/**
	 * 事件执行对应方法，根据目标Id获取目标component对象
	 * @param ocolComponent component集合
	 * @param pComponentID 目标Id
	 * @return
	 */
	private static clsComponent getComponent(List<clsComponent> ocolComponent,
			int pComponentID){
		// Returns the first component whose control ID matches. A null list or no match gives
		// null, which popWindow treats as nothing to show.
		clsComponent oResult=null;
		if(ocolComponent!=null){
			for(clsComponent oclsComponent:ocolComponent){
				if(oclsComponent.getControlID()==pComponentID){
					oResult = oclsComponent;
					break;
				}
			}
		}
		return oResult;
	}

	/**
	 * 事件执行对应方法，关闭弹窗
	 * @param pContainView PageView
	 */
	private static void closeWindow(ViewGroup pContainView) {
		// Only a SubPageView container can close; the same event fired from a page view does
		// nothing.
		if(pContainView instanceof SubPageView){
			//如果是用自定义的方法来定义子页面窗口
			SubPageView oSubPageView =(SubPageView) pContainView;
			oSubPageView.CloseWindow();
		}
	}

	/**
	 * 事件执行对应方法，GoTo函数
	 * @param oclsEvent 事件
	 * @param pContainView PageView
	 */
	private static void gotoPage(clsPageEvent oclsEvent,ViewGroup pContainView){
		//这里需要调用ＮＯＰＡＰＥＲＰＡＧＥＶＩＥＷ内的对象，所以不使用ＳＵＢＰＡＧＥＶＩＥＷ
		if(pContainView instanceof NoPaperPageView){
			NoPaperPageView oNoPaperPageView=(NoPaperPageView) pContainView;
			FreeScrollLayout oScrollLayout=oNoPaperPageView.getoFreeScrollLayout();
			// A page without a scroll layout ignores the event. Otherwise the DataValue string is
			// passed through unchanged to choose the screen.
			if(oScrollLayout!=null){
				oScrollLayout.snapToSpecifiedScreen(oclsEvent.getDataValue());
			}
		}
	}

	/**
	 * 事件执行对应方法，发送邮件
	 * @param oclsEvent 事件
	 * @param pContext Context实例
	 */
	private static void sendEmail(clsPageEvent oclsEvent, Context pContext) {
		// 地址：替换mailto:,后就是mail地址
		// 多个地址使用;分开
		// 有邮件主题，mailto:xxxx?subject=地址
		// 两者连接使用：?

		String dataValue = oclsEvent.getDataValue();
		String emailSubject = "";
		String emailBody = "";
		dataValue = dataValue.replace("mailto:", "");
		int intPosition = dataValue.indexOf("?");
		/** 邮件收件人 **/
		String strReceiver;
		// A question mark at index 0, or no question mark at all, leaves the whole string as
		// receivers with an empty subject and body.
		if (intPosition > 0) {
			// 两者连接使用：?
			strReceiver = dataValue.substring(0, intPosition);
			dataValue = dataValue.substring(intPosition + 1);
			int intSubjectPos = dataValue.indexOf("subject=");
			int intBodyPos = dataValue.indexOf("body=");
			if (intSubjectPos >= 0) {
				// The subject runs from index 8 after subject= to one character before body=,
				// which drops the separator. In the example, subject= is at 0 and body= at 11, so
				// substring(8, 10) gives Hi. When body= is absent, the subject runs to the end.
				if (intBodyPos > 0) {
					emailSubject = dataValue.substring(intSubjectPos + 8,
							intBodyPos - 1);
				} else {
					emailSubject = dataValue.substring(intSubjectPos + 8);
				}
			}
			if (intBodyPos >= 0) {
				// The body is everything after the five characters of body=; in the example that
				// is substring(16), which is Text.
				emailBody = dataValue.substring(intBodyPos + 5);
			}

		} else {
			strReceiver = dataValue;
		}
		// Semicolon-separated receivers become the EXTRA_EMAIL array; a single address gives a
		// one-element array.
		String[] emailReceivers = strReceiver.split(";");
		/* 建立Intent */
		Intent email = new Intent(Intent.ACTION_SEND);
		/* 设置内容格式为TEXT文本 */
		email.setType("plain/text");
		/* 设置预设电子邮件收件人字符串数组 */
		email.putExtra(Intent.EXTRA_EMAIL, emailReceivers);
		/* 设置预设电子邮件的主旨 */
		email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		/* 设置预设电子邮件的内容 */
		email.putExtra(Intent.EXTRA_TEXT, emailBody);
		/* 指定传送 */
		pContext.startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
	}

	/**
	 * 事件执行对应方法，打开URL
	 * @param oclsEvent 事件
	 * @param pContext Context实例
	 */
	private static void openFacebookURL(clsPageEvent oclsEvent,
			Context pContext) {
		try {
			// The profile app-scheme prefix is rewritten to the web profile address, and other
			// values pass through unchanged. Any failure, including no app able to handle the
			// Intent, is caught and only printed.
			String strURL = oclsEvent.getDataValue().replace(
					"fb://profile/", "http://www.facebook.com/");
			/* 建立Intent */
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(strURL);
			intent.setData(content_url);
			pContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 事件执行对应方法，显示地图信息
	 * @param context Context实例
	 * @param oclsEvent 事件
	 * @param pContainView PageView
	 */
	private static void showMap(Context context, clsPageEvent oclsEvent,
			ViewGroup pContainView) {
		List<clsControlEventData> oData = oclsEvent
				.getocolControlEventDatas(context);
		// Nothing is shown when the event carries no data. An empty Latitude or Longitude falls
		// back to (0, 0). A non-numeric value throws NumberFormatException from Double.valueOf,
		// and that exception is not caught here.
		if (oData != null && oData.size() != 0) {
			String strLatitude = GetPropertyValue(oData, "Latitude");
			String strLongitude = GetPropertyValue(oData, "Longitude");

			LatLng position;
			if (!strLatitude.equals("") && !strLongitude.equals("")) {
				position = new LatLng(Double.valueOf(strLatitude), Double.valueOf(strLongitude));
			} else {
				position = new LatLng(0, 0);
			}
			//show map!
			NoPaperMap oDialogFragment = NoPaperMap
					.newInstance(position, "", "");

			// Show DialogFragment
			oDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE,
					android.R.style.Theme_Light);
			// The context must be an Activity, or this cast throws ClassCastException.
			oDialogFragment.show(((Activity) context).getFragmentManager(),
					"Google Map");
		}
	}

	/**
	 * 事件执行对应方法，打开URL
	 * @param oclsEvent 事件
	 * @param pContext Context实例
	 */
	private static void openURL(clsPageEvent oclsEvent, Context pContext) {
		try {
			/* 建立Intent */
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// DataValue is parsed as given. Exceptions, such as having no handler for the Intent,
			// are caught and printed, so the event then ends without any visible effect.
			Uri content_url = Uri.parse(oclsEvent.getDataValue());
			intent.setData(content_url);
			pContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取出事件数据
	 * @param ocolControlEventData 事件数据名集合
	 * @param PropertyName 事件数据名
	 * @return
	 */
	private static String GetPropertyValue(
			List<clsControlEventData> ocolControlEventData, String PropertyName) {
		// Returns the value of the first entry with exactly that name, or an empty string when
		// none matches. Callers store that empty string directly as a contact field.
		for (clsControlEventData oclsControlEventData : ocolControlEventData) {
			if (oclsControlEventData.getPropertyName().equals(PropertyName)) {
				return oclsControlEventData.getPropertyValue();
			}
		}
		return "";

	}

	/**
	 * 事件执行对应方法，添加联系人
	 * @param oclsEvent 事件
	 * @param pContext Context实例
	 */
	private static void addContact(clsPageEvent oclsEvent, Context pContext) {
		// Creates a new array of ContentProviderOperation objects.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Operation 0 inserts the raw contact. Every later data row uses a back reference to index
		// 0 to take its raw contact ID from this insert's result, so this insert must stay first
		// in the list.
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI);

		// no account can be used
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
		// no account can be used
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);
		// Asks the provider to create a new raw contact in the user's
		// account.
		ops.add(builder.build());

		List<clsControlEventData> ocolControlEventData = oclsEvent
				.getocolControlEventDatas(pContext);

		// Each recognised entry adds its own data row, so two Tel entries give two work numbers.
		// LastName, Country, Region, City and Postcode add nothing on their own; they are read
		// only through GetPropertyValue, when a FirstName or Address entry is present.
		for (clsControlEventData oclsProperties : ocolControlEventData) {
			String strPropertyName = oclsProperties.getPropertyName();
			if (strPropertyName.equals("Tel")) {
				builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValueBackReference(
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
				builder.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						oclsProperties.getPropertyValue());
				builder.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
				ops.add(builder.build());
			} else if (strPropertyName.equals("Fax")) {
				builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValueBackReference(
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
				builder.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						oclsProperties.getPropertyValue());
				builder.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
				ops.add(builder.build());
			} else if (strPropertyName.equals("Mobile")) {
				builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValueBackReference(
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
				builder.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
						oclsProperties.getPropertyValue());
				builder.withValue(
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				ops.add(builder.build());
			} else if (strPropertyName.equals("Email")) {
				builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValueBackReference(
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
				builder.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				builder.withValue(
						ContactsContract.CommonDataKinds.Email.DATA,
						oclsProperties.getPropertyValue());
				builder.withValue(
						ContactsContract.CommonDataKinds.Email.TYPE,
						ContactsContract.CommonDataKinds.Email.TYPE_WORK);
				ops.add(builder.build());
			} else if (strPropertyName.equals("Website")) {
				builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValueBackReference(
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
				builder.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
				builder.withValue(
						ContactsContract.CommonDataKinds.Website.URL,
						oclsProperties.getPropertyValue());
				builder.withValue(
						ContactsContract.CommonDataKinds.Website.TYPE,
						ContactsContract.CommonDataKinds.Website.TYPE_WORK);
				ops.add(builder.build());
			} else if (strPropertyName.equals("FirstName")) {
				builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValueBackReference(
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
				builder.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
						oclsProperties.getPropertyValue());
				// The family name comes from the LastName entry; without one it is stored as an
				// empty string.
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
						GetPropertyValue(ocolControlEventData, "LastName"));
				ops.add(builder.build());
			} else if (strPropertyName.equals("Address")) {
				builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, 0);
				builder.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
				// The Address entry's own value becomes the street. The other postal fields are
				// looked up by name and default to empty strings.
				builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
						GetPropertyValue(ocolControlEventData, "Country"));
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.REGION,
						GetPropertyValue(ocolControlEventData, "Region"));
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.CITY,
						GetPropertyValue(ocolControlEventData, "City"));
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.STREET,
						oclsProperties.getPropertyValue());
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
						GetPropertyValue(ocolControlEventData, "Postcode"));
				builder.withValue(
						ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
						ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
				ops.add(builder.build());
			} else if (strPropertyName.equals("Title")) {
				builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);
				builder.withValueBackReference(
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0);
				builder.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
				builder.withValue(
						ContactsContract.CommonDataKinds.Nickname.NAME,
						oclsProperties.getPropertyValue());
				builder.withValue(
						ContactsContract.CommonDataKinds.Nickname.TYPE,
						ContactsContract.CommonDataKinds.Nickname.TYPE_DEFAULT);
				ops.add(builder.build());
			}

		}

		ContentResolver cr = pContext.getContentResolver();
		ContentProviderResult[] res = null;
		try {
			// All rows are applied in one batch. If applyBatch throws, the exception is printed
			// and res stays null.
			res = cr.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		// A failed batch adds no contact, so there is none to open.
		if (res == null)
			return;

		// res[0] is the result of the raw contact insert. Its URI is turned into a contact lookup
		// URI, which the ACTION_EDIT Intent opens in an editor.
		Uri uri = ContactsContract.RawContacts.getContactLookupUri(cr,
				res[0].uri);
		/* 建立Intent */
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_EDIT);
		intent.setData(uri);
		pContext.startActivity(intent);

	}


	/**
	 * 事件执行对应方法，移动label控件位置
	 * @param targetID 控件id
	 * @param pContainView PageView
	 */
	private static void moveLabel(int targetID,ViewGroup pContainView) {
		View oview=pContainView.findViewWithTag(targetID);
		if(oview instanceof ScrollLabel){
			// The show animation starts only while the label is GONE. An event that arrives while
			// the label is already visible, or whose tag matches another view type, does nothing.
			if(oview.getVisibility()==View.GONE){
				ScrollLabel oScrollLabel=(ScrollLabel) oview;
				oScrollLabel.startShowAnimation();
			}
		}
	}
}
