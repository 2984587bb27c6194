/*
 * Describes one page component row loaded from the database, with its position, size, images, type
 * and initial flags, and parcels those database fields for passing between Android components.
 * Three lists hang off each component: child components, properties and page events. Each is
 * fetched on first request through a database helper, using PageIndex and ControlID, and then kept
 * for the object's life. A page control reference can be attached afterwards through
 * setPageControl. Only the database fields travel through a Parcel, so an unparceled copy reloads
 * its lists on demand and has no page control until one is set.
 */
package com.valderia.nopaper.myclass;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.valderia.nopaper.control.IPageControl;
import com.valderia.nopaper.dbhelper.ComponentDBHelper;
import com.valderia.nopaper.dbhelper.PageEventDBHelper;
import com.valderia.nopaper.dbhelper.PropertiesDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the VO for the Component information
 */
public class clsComponent implements Parcelable {
    /**
     * Type names compared case-sensitively against CompType. Only VirGroup, PopWindow and
     * DialogWindow make getcolSubComponents query for children, while UIButton gets an empty list.
     */
    public static final String COMPONENTTYPE_UIBUTTON = "UIButton";
    public static final String COMPONENTTYPE_POPWINDOW = "PopWindow";
    public static final String COMPONENTTYPE_VIRGROUP = "VirGroup";
    public static final String COMPONENTTYPE_DIALOGWINDOW = "DialogWindow";
    /**
     * Android finds this public static field by name to recreate components from a Parcel through
     * the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public clsComponent createFromParcel(Parcel in) {
            return new clsComponent(in);
        }

        public clsComponent[] newArray(int size) {
            return new clsComponent[size];
        }
    };
    //  *** Database Fields *** //
    private int PageIndex;
    private int ControlID;
    private int OwnerID;
    private int ComSEQ;
    private String CompType;
    private int Comp_X;
    private int Comp_Y;
    private int Comp_Width;
    private int Comp_Height;
    private String ImgName;
    private String BackGroundImage;
    private int initShow;
    private int initHighLight;
    private String DataValue;
    private int ContentOffsetX;
    private int ContentOffsetY;


    /**
     * Not written to a Parcel and not set by any constructor, so it stays null until
     * setPageControl is called.
     */
    private IPageControl moPageControl;
    /**
     * Null means not loaded yet. The matching getter fills each list once and every later call
     * returns the same instance, so database changes made after the first call are not seen by
     * this object.
     */
    private List<clsComponent> mocolSubComponents = null;
    private List<clsProperties> mocolProperties = null;
    private List<clsPageEvent> mocolPageEvent = null;

    /**
     * Sets PageIndex and ControlID to -1 and every string to empty, so the lazy getters on a fresh
     * object query with -1 keys unless the setters run first.
     */
    public clsComponent() {
        PageIndex = -1;
        ControlID = -1;
        OwnerID = 0;
        ComSEQ = 0;
        CompType = "";
        Comp_X = 0;
        Comp_Y = 0;
        Comp_Width = 0;
        Comp_Height = 0;
        ImgName = "";
        BackGroundImage = "";
        initShow = 0;
        initHighLight = 0;
        DataValue = "";
        ContentOffsetX = 0;
        ContentOffsetY = 0;
    }

    /**
     * Reads the current row of the cursor by column name, so the query behind it must select every
     * column named here. The cursor's position is not moved, and the lists are left null for lazy
     * loading.
     */
    public clsComponent(Cursor cursor) {
        PageIndex = cursor.getInt(cursor.getColumnIndex("PageIndex"));
        ControlID = cursor.getInt(cursor.getColumnIndex("ControlID"));
        OwnerID = cursor.getInt(cursor.getColumnIndex("OwnerID"));
        ComSEQ = cursor.getInt(cursor.getColumnIndex("ComSEQ"));
        CompType = cursor.getString(cursor.getColumnIndex("CompType"));
        Comp_X = cursor.getInt(cursor.getColumnIndex("Comp_X"));
        Comp_Y = cursor.getInt(cursor.getColumnIndex("Comp_Y"));
        Comp_Width = cursor.getInt(cursor.getColumnIndex("Comp_Width"));
        Comp_Height = cursor.getInt(cursor.getColumnIndex("Comp_Height"));
        ImgName = cursor.getString(cursor.getColumnIndex("ImgName"));
        BackGroundImage = cursor.getString(cursor.getColumnIndex("BackGroundImage"));
        initShow = cursor.getInt(cursor.getColumnIndex("initShow"));
        initHighLight = cursor.getInt(cursor.getColumnIndex("initHighLight"));
        DataValue = cursor.getString(cursor.getColumnIndex("DataValue"));
        ContentOffsetX = cursor.getInt(cursor.getColumnIndex("ContentOffsetX"));
        ContentOffsetY = cursor.getInt(cursor.getColumnIndex("ContentOffsetY"));

    }

    /**
     * Reads the sixteen database fields in the same order writeToParcel writes them; the lists and
     * the page control are not restored.
     */
    public clsComponent(Parcel in) {
        PageIndex = in.readInt();
        ControlID = in.readInt();
        OwnerID = in.readInt();
        ComSEQ = in.readInt();
        CompType = in.readString();
        Comp_X = in.readInt();
        Comp_Y = in.readInt();
        Comp_Width = in.readInt();
        Comp_Height = in.readInt();
        ImgName = in.readString();
        BackGroundImage = in.readString();
        initShow = in.readInt();
        initHighLight = in.readInt();
        DataValue = in.readString();
        ContentOffsetX = in.readInt();
        ContentOffsetY = in.readInt();

    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out   The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The sequence of writes is the Parcel layout and must match the Parcel constructor field
        // for field; the flags argument is not used.
        out.writeInt(PageIndex);
        out.writeInt(ControlID);
        out.writeInt(OwnerID);
        out.writeInt(ComSEQ);
        out.writeString(CompType);
        out.writeInt(Comp_X);
        out.writeInt(Comp_Y);
        out.writeInt(Comp_Width);
        out.writeInt(Comp_Height);
        out.writeString(ImgName);
        out.writeString(BackGroundImage);
        out.writeInt(initShow);
        out.writeInt(initHighLight);
        out.writeString(DataValue);
        out.writeInt(ContentOffsetX);
        out.writeInt(ContentOffsetY);
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getControlID() {
        return ControlID;
    }

    public void setControlID(int controlID) {
        ControlID = controlID;
    }

    public int getOwnerID() {
        return OwnerID;
    }

    public void setOwnerID(int ownerID) {
        OwnerID = ownerID;
    }

    public int getComSEQ() {
        return ComSEQ;
    }

    public void setComSEQ(int comSEQ) {
        ComSEQ = comSEQ;
    }

    public String getCompType() {
        return CompType;
    }

    public void setCompType(String compType) {
        CompType = compType;
    }

    public int getComp_X() {
        return Comp_X;
    }

    public void setComp_X(int comp_X) {
        Comp_X = comp_X;
    }

    public int getComp_Y() {
        return Comp_Y;
    }

    public void setComp_Y(int comp_Y) {
        Comp_Y = comp_Y;
    }

    public int getComp_Width() {
        return Comp_Width;
    }

    public void setComp_Width(int comp_Width) {
        Comp_Width = comp_Width;
    }

    public int getComp_Height() {
        return Comp_Height;
    }

    public void setComp_Height(int comp_Height) {
        Comp_Height = comp_Height;
    }

    public String getImgName() {
        return ImgName;
    }

    public void setImgName(String imgName) {
        ImgName = imgName;
    }

    public String getBackGroundImage() {
        return BackGroundImage;
    }

    public void setBackGroundImage(String backGroundImage) {
        BackGroundImage = backGroundImage;
    }

    public int getInitShow() {
        return initShow;
    }

    public void setInitShow(int initShow) {
        this.initShow = initShow;
    }

    public int getInitHighLight() {
        return initHighLight;
    }

    public void setInitHighLight(int initHighLight) {
        this.initHighLight = initHighLight;
    }

    public String getDataValue() {
        return DataValue;
    }

    public void setDataValue(String dataValue) {
        DataValue = dataValue;
    }

    public int getContentOffsetX() {
        return ContentOffsetX;
    }

    public void setContentOffsetX(int contentOffsetX) {
        ContentOffsetX = contentOffsetX;
    }

    public int getContentOffsetY() {
        return ContentOffsetY;
    }

    public void setContentOffsetY(int contentOffsetY) {
        ContentOffsetY = contentOffsetY;
    }

    /**
     * The first call decides and caches the list. For a container type it loads the list from
     * ComponentDBHelper.getComponentList using this component's PageIndex and ControlID. For any
     * other type, for example a UIButton, it stores an empty list so the database is not queried
     * again. The context is used only on that first call; later calls ignore it.
     */
    public List<clsComponent> getcolSubComponents(Context pContext) {
        if (mocolSubComponents == null) {

            if ((CompType.equals(COMPONENTTYPE_VIRGROUP)) == true || (CompType.equals(COMPONENTTYPE_POPWINDOW)) == true || (CompType.equals(COMPONENTTYPE_DIALOGWINDOW)) == true) {
                ComponentDBHelper oComponentDBHelper = new ComponentDBHelper(pContext);
                mocolSubComponents = oComponentDBHelper.getComponentList(PageIndex, ControlID);
            } else
                mocolSubComponents = new ArrayList<clsComponent>();
        }
        return mocolSubComponents;
    }

    /**
     * Loads once from PropertiesDBHelper with this component's PageIndex and ControlID and an
     * empty third argument, then returns the cached list; the context matters only on that first
     * call.
     */
    public List<clsProperties> getcolComponentProperties(Context pContext) {
        if (mocolProperties == null) {
            PropertiesDBHelper oPropertiesDBHelper = new PropertiesDBHelper(pContext);
            mocolProperties = oPropertiesDBHelper.getPropertiesList(PageIndex, ControlID, "");

        }
        return mocolProperties;
    }

    /**
     * Same once-only loading as the properties getter, here from PageEventDBHelper with a third
     * argument of 0.
     */
    public List<clsPageEvent> getcolPageEvent(Context pContext) {
        if (mocolPageEvent == null) {
            PageEventDBHelper oPageEventDBHelper = new PageEventDBHelper(pContext);
            mocolPageEvent = oPageEventDBHelper.getPageEventList(PageIndex, ControlID, 0);

        }
        return mocolPageEvent;
    }


    public IPageControl getPageControl() {
        return moPageControl;
    }

    public void setPageControl(IPageControl pPage) {
        moPageControl = pPage;
    }

}
