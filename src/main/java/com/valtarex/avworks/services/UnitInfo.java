/*
 * Holds the fields that appliances and servers share, and subclasses supply isAppliance and the
 * default icon. Equality and hashing combine the kind with the ID, so an appliance and a server
 * with the same ID stay distinct. The three custom fields sit in one array addressed 1 to 3. The
 * credentials cache settings live in a nested CredPolicy object owned by each instance.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.text.CollationKey;
import java.text.Collator;

/**
 * The data that appliances and servers have in common.
 */
public abstract class UnitInfo {
  private int id;
  private String type;
  private String name;
  private String icon;
  private String address;
  private String browserURL;
  private String telnetBuffer;
  /**
   * Slots 0 to 2 hold custom fields 1 to 3; setCustomField1 to setCustomField3 write them
   * directly, with no range check.
   */
  private String[] customFields = new String[3];
  private String description;
  private String contact;
  private String contactPhone;
  private String comment;
  /**
   * Each instance gets its own policy, starting with useCache true and cacheMode 0.
   */
  private CredPolicy credPolicy = new CredPolicy(this);

  /**
   * Argument order here is type then name; the other constructor takes name then type, so swapping
   * constructors needs care. This one leaves icon null.
   */
  public UnitInfo(int id, String type, String name, String address, String bUrl,
                  String telnetBuffer) {
    this.id = id;
    this.type = type;
    this.name = name;
    this.address = address;
    this.browserURL = bUrl;
    this.telnetBuffer = telnetBuffer;
  }

  /**
   * Leaves browserURL and telnetBuffer null.
   */
  public UnitInfo(int id, String name, String type, String icon, String address) {
    this.id = id;
    this.name = name;
    this.type = type;
    this.icon = icon;
    this.address = address;
  }

  /**
   * Copy constructor; the second argument names the kind of unit copied.
   */
  public UnitInfo(UnitInfo unit, String unitKind) {
    this(unit.id, unit.type, unit.name, unit.address, unit.browserURL, unit.telnetBuffer);
    icon = unit.icon;
    // clone gives the copy its own array, so changing a custom field on one object leaves the
    // other unchanged.
    customFields = unit.customFields.clone();
    description = unit.description;
    contact = unit.contact;
    contactPhone = unit.contactPhone;
    comment = unit.comment;
    // Copies the settings into this object's own CredPolicy instead of sharing the source's policy
    // object.
    credPolicy.setUseCached(unit.credPolicy.getUseCache());
    credPolicy.setCacheMode(unit.credPolicy.getCacheMode());
  }

  /**
   * This method returns true if this unit represents an appliance
   */
  public abstract boolean isAppliance();

  /**
   * This method returns the default image location appropriate for the UnitInfo object.
   */
  protected abstract String getDefaultIcon();

  public int getID() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The name as a key for sorting by the rules of the current locale.
   */
  public CollationKey getNameKey() {
    // A null name sorts as the empty string; the collator follows the default locale at the time
    // of the call.
    return Collator.getInstance().getCollationKey(name == null ? "" : name);
  }

  public String getType() {
    return type;
  }

  protected void doSetType(String type) {
    this.type = type;
  }

  public String getIcon() {
    // A null or empty icon falls back to the subclass default, so callers never get null from a
    // stored blank.
    if (icon == null || icon.length() == 0) {
      return getDefaultIcon();
    }
    return icon;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) throws ExceptionRequestFailed {
    this.address = address;
  }

  public String getBrowserURL() {
    return browserURL;
  }

  public void setBrowserURL(String url) throws ExceptionRequestFailed {
    browserURL = url;
  }

  public String getCustomField(int index) throws ExceptionInvalidArgument {
    // Index is 1-based: 1 reads customFields[0] and 3 reads customFields[2]; 0 or 4 throws.
    if (index < 1 || index > 3) {
      throw new ExceptionInvalidArgument();
    }
    return customFields[index - 1];
  }

  public void setCustomField(int index, String value) throws ExceptionInvalidArgument {
    if (index < 1 || index > 3) {
      throw new ExceptionInvalidArgument();
    }
    customFields[index - 1] = value;
  }

  public void setCustomField1(String value) {
    customFields[0] = value;
  }

  public void setCustomField2(String value) {
    customFields[1] = value;
  }

  public void setCustomField3(String value) {
    customFields[2] = value;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getContact() {
    return contact;
  }

  public void setContact(String contact) {
    this.contact = contact;
  }

  public String getContactPhone() {
    return contactPhone;
  }

  public void setContactPhone(String contactPhone) {
    this.contactPhone = contactPhone;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  /**
   * Two objects stand for the same unit when both are appliances or both servers, with one ID.
   */
  public boolean equals(Object other) {
    // Name and other fields are ignored, so two objects with the same kind and ID are equal even
    // if their data differ.
    return (other instanceof UnitInfo) && ((UnitInfo)other).isAppliance() == isAppliance()
      && ((UnitInfo)other).id == id;
  }

  public int hashCode() {
    // Appliances map to negative values: appliance ID 5 hashes to -6 and server ID 5 hashes to 5.
    // For non-negative IDs the two kinds never collide, which stays consistent with equals.
    return isAppliance() ? -id - 1 : id;
  }

  public int getCredentialsCacheMode() {
    return credPolicy.getCacheMode();
  }

  public void setCredentialsCacheMode(int mode) {
    // AppliancesDb stores the CREDENTIALS_CACHE_MODE column here through createApplianceInfo.
    credPolicy.setCacheMode(mode);
  }

  public static class CredPolicy
  {
     public CredPolicy( final UnitInfo unitinfo )
     {
        unitInfo = unitinfo;
        useCache = true;
        cacheMode = 0;
     }

     public void setUseCached( final boolean flag ) { useCache = flag; }

     public boolean getUseCache() { return useCache; }

     public void setCacheMode( final int mode ) { cacheMode = mode; }

     public int getCacheMode() { return cacheMode; }

     private final UnitInfo unitInfo;

     private boolean useCache;
     private int cacheMode;

  }
}
