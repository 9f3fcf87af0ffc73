/*
 * Carries one animal row for a grouped, checkable list: identifiers, kind and sex with display
 * text, a purchase time, two prices and a receive time, plus the group index and two selection
 * flags. Three constructors fill growing subsets of the fields, and setters cover the rest. The
 * fields are protected, so subclasses read and write them directly.
 */
package com.selsarix.anxincow.model;

import java.io.Serializable;

public class ChildModel implements Serializable
{
	protected String id, idno;
	protected String kindDisplay, sex;
	protected String sexDisplay;
	protected String buyTime;
	protected String beefId;
	/**
	 * The index of the owning group is stored as given; nothing checks it against any list size,
	 * and the no-argument constructor leaves it at 0.
	 */
	protected int groupPosition;
	protected boolean isChoosed;
	/**
	 * The only field that no constructor takes: it starts false and changes only through
	 * setGroupChecked.
	 */
	protected boolean groupChecked;
	protected String salePrice;//售卖单价
	protected String singlePrice;//购入单价
	protected String receiveTime;

	/**
	 * Leaves every String null, groupPosition 0 and both flags false; callers must fill the fields
	 * through the setters.
	 */
	public ChildModel()
	{
	}

	/**
	 * Sets eight fields, while salePrice, singlePrice, receiveTime, buyTime and groupChecked keep
	 * their defaults. sexDisplay is the 4th argument and sex the 7th; both are Strings, so the
	 * compiler will not catch the two being swapped.
	 */
	public ChildModel(String id, String idno, String kindDisplay, String sexDisplay, int groupPosition, boolean isChoosed, String sex, String beefId)
	{
		this.id = id;
		this.idno = idno;
		this.kindDisplay = kindDisplay;
        this.sex = sex;
		this.sexDisplay = sexDisplay;
		this.groupPosition = groupPosition;
		this.isChoosed = isChoosed;
        this.beefId = beefId;
	}

    /**
     * Same as the eight-argument form, plus the two prices in the order sale, then purchase;
     * receiveTime and buyTime stay null.
     */
    public ChildModel(String id, String idno, String kindDisplay, String sexDisplay, int groupPosition, boolean isChoosed, String sex, String beefId, String salePrice, String singlePrice)
    {
        this.id = id;
        this.idno = idno;
        this.kindDisplay = kindDisplay;
        this.sex = sex;
        this.sexDisplay = sexDisplay;
        this.groupPosition = groupPosition;
        this.isChoosed = isChoosed;
        this.beefId = beefId;
        this.salePrice = salePrice;
        this.singlePrice = singlePrice;
    }

    /**
     * The fullest constructor, yet buyTime and groupChecked are still left at null and false.
     */
    public ChildModel(String id, String idno, String kindDisplay, String sexDisplay, int groupPosition, boolean isChoosed, String sex, String beefId, String salePrice, String singlePrice, String receiveTime)
    {
        this.id = id;
        this.idno = idno;
        this.kindDisplay = kindDisplay;
        this.sex = sex;
        this.sexDisplay = sexDisplay;
        this.groupPosition = groupPosition;
        this.isChoosed = isChoosed;
        this.beefId = beefId;
        this.salePrice = salePrice;
        this.singlePrice = singlePrice;
		this.receiveTime = receiveTime;
    }

	public String getBuyTime()
	{
		return buyTime;
	}

	/**
	 * The only way buyTime gets a value, because none of the constructors set it.
	 */
	public void setBuyTime( String buyTime )
	{
		this.buyTime = buyTime;
	}

	public String getId()
	{
		return id;
	}

	public void setId( String id )
	{
		this.id = id;
	}

	/**
	 * The getter drops the "is" prefix that the field name already carries, so the accessor pair
	 * is isChoosed()/setChoosed(boolean).
	 */
	public boolean isChoosed()
	{
		return isChoosed;
	}

	public void setChoosed( boolean isChoosed )
	{
		this.isChoosed = isChoosed;
	}

	public String getIdno()
	{
		return idno;
	}

	public void setIdno( String idno )
	{
		this.idno = idno;
	}

	public String getKindDisplay()
	{
		return kindDisplay;
	}

	public void setKindDisplay( String kindDisplay )
	{
		this.kindDisplay = kindDisplay;
	}

	public String getSexDisplay()
	{
		return sexDisplay;
	}

	public void setSexDisplay( String sexDisplay )
	{
		this.sexDisplay = sexDisplay;
	}

	public int getGroupPosition()
	{
		return groupPosition;
	}

	public void setGroupPosition( int groupPosition )
	{
		this.groupPosition = groupPosition;
	}

	public boolean isGroupChecked()
	{
		return groupChecked;
	}

	public void setGroupChecked( boolean groupChecked )
	{
		this.groupChecked = groupChecked;
	}

    public String getSex()
    {
        return sex;
    }

    public void setSex( String sex )
    {
        this.sex = sex;
    }

    public String getBeefId()
    {
        return beefId;
    }

    public void setBeefId( String beefId )
    {
        this.beefId = beefId;
    }

    public String getSalePrice()
    {
        return salePrice;
    }

    public void setSalePrice( String salePrice )
    {
        this.salePrice = salePrice;
    }

    public String getSinglePrice()
    {
        return singlePrice;
    }

    public void setSinglePrice( String singlePrice )
    {
        this.singlePrice = singlePrice;
    }

    public String getReceiveTime()
    {
        return receiveTime;
    }

    public void setReceiveTime( String receiveTime )
    {
        this.receiveTime = receiveTime;
    }
}
