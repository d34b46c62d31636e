/*
 * A mutable bean that holds a snapshot of one item's attributes. It can be built from explicit
 * values, copied from a local item, or copied from an RMI item. The bean-style getters and setters
 * are what Jackson's ObjectMapper uses to write and read it as JSON, with one property per field.
 * Both copying constructors read the same eleven attributes. They leave elements, microsecond,
 * settingData and valueEx at null or 0, so those fields are filled only by the full constructor or
 * by the setters.
 */
package jp.co.brivovik.fa.jmscaosql.model;

import java.rmi.RemoteException;
import java.util.Date;

import jp.co.brivovik.fa.jcaosql.CaoSQLItem;
import jp.co.brivovik.fa.jcaosql.ComInterfaceException;
import jp.co.brivovik.fa.jcaosql.UnsupportedTypeException;

/**
 * CaoSQLItemのModel.<br>
 * 直列化・非直列化の対象とするので属性のアクセッサのみ実装。
 */
public class CaoSQLItemModel {

  /** 有効化 */
  private boolean activation;
  /** 属性値 */
  private long attribute;
  /** 履歴ソースとなる時刻 */
  private Date dateTime;
  /** 説明 */
  private String description;
  /** 要素数 */
  private Object elements;
  /** 配列の添え字 */
  private long index;
  /** リンクが有効化されているか */
  private boolean linkActivation;
  /** 関連付けられたアイテム名 */
  private String[] linkItemNames;
  /** 履歴ソースとなる時刻のマイクロ秒 */
  private long microsecond;
  /** アイテム名 */
  private String name;
  /** GUI設定データ値 */
  private Object settingData;
  /** 状態値 */
  private long state;
  /** ユーザタグ文字列 */
  private Object tag;
  /** アイテムの値 */
  private Object value;
  /** 任意長の値 */
  private Object valueEx;

  /**
   * デフォルトコンストラクタ
   */
  public CaoSQLItemModel(){
  }

  /**
   * コンストラクタ
   * @param activation 有効化
   * @param attribute 属性値
   * @param dateTime 履歴ソースとなる時刻
   * @param description 説明
   * @param elements 要素数
   * @param index 配列の添え字
   * @param linkActivation リンクが有効化されているか
   * @param linkItemNames 関連付けられたアイテム名
   * @param microsecond 履歴ソースとなる時刻のマイクロ秒
   * @param name アイテム名
   * @param settingData GUI設定データ値
   * @param state 状態値
   * @param tag ユーザタグ文字列
   * @param value アイテムの値
   * @param valueEx 任意長の値
   */
  public CaoSQLItemModel(boolean activation, long attribute, Date dateTime, String description,
      Object elements, long index, boolean linkActivation, String[] linkItemNames,
      long microsecond, String name, Object settingData, long state, Object tag, Object value, Object valueEx){
    // Each argument is stored as given, so the array and Object arguments are shared by reference.
    // A later change the caller makes to linkItemNames, or to a mutable value, shows through this
    // model.
    this.activation = activation;
    this.attribute = attribute;
    this.dateTime = dateTime;
    this.description = description;
    this.elements = elements;
    this.index = index;
    this.linkActivation = linkActivation;
    this.linkItemNames = linkItemNames;
    this.microsecond = microsecond;
    this.name = name;
    this.settingData = settingData;
    this.state = state;
    this.tag = tag;
    this.value = value;
    this.valueEx = valueEx;
  }



  /**
   * コンストラクタ
   * @param item 変更通知を受け取ったItemの実体
   */
  public CaoSQLItemModel(CaoSQLItem item){
    // The getters are called in field order. If one throws, the assignments after it are skipped
    // and the stack trace is printed. The constructor still returns normally, so a model can come
    // back with only the earlier fields set and the rest at null, false or 0.
    try {
      this.activation = item.getActivation();
      this.attribute = item.getAttribute();
      this.dateTime = item.getDateTime();
      this.description = item.getDescription();
      this.index = item.getIndex();
      this.linkActivation = item.getLinkActivation();
      this.linkItemNames = item.getLinkItemNames();
      this.name = item.getName();
      this.state = item.getState();
      this.tag = item.getTag();
      this.value = item.getValue();
    }
    catch (ComInterfaceException e) {
      e.printStackTrace();
    }
    catch (UnsupportedTypeException e) {
      e.printStackTrace();
    }
  }

  /**
   * コンストラクタ
   * @param item 変更通知を受け取ったItemの実体
   */
  public CaoSQLItemModel(jp.co.brivovik.fa.jcaosql.rmi.CaoSQLItem item){
    // This is the same eleven-field copy through the RMI item type, where every call may also fail
    // with RemoteException. That exception is caught the same way, so a broken connection yields a
    // partly filled model rather than an exception.
    try {
      this.activation = item.getActivation();
      this.attribute = item.getAttribute();
      this.dateTime = item.getDateTime();
      this.description = item.getDescription();
      this.index = item.getIndex();
      this.linkActivation = item.getLinkActivation();
      this.linkItemNames = item.getLinkItemNames();
      this.name = item.getName();
      this.state = item.getState();
      this.tag = item.getTag();
      this.value = item.getValue();
    }
    catch (ComInterfaceException e) {
      e.printStackTrace();
    }
    catch (UnsupportedTypeException e) {
      e.printStackTrace();
    }
    catch (RemoteException e) {
      e.printStackTrace();
    }
  }


  /**
   * The names follow bean conventions, with isX for the two booleans and getX/setX for the rest.
   * Jackson derives the JSON property names activation, linkActivation and so on from these names,
   * and the JSON test relies on them.
   */
  public boolean isActivation() {
    return activation;
  }
  public void setActivation(boolean activation) {
    this.activation = activation;
  }
  public long getAttribute() {
    return attribute;
  }
  public void setAttribute(long attribute) {
    this.attribute = attribute;
  }
  public Date getDateTime() {
    return dateTime;
  }
  public void setDateTime(Date dateTime) {
    this.dateTime = dateTime;
  }
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }
  /**
   * Elements is set only by the full constructor or by this setter; both item-copying constructors
   * leave it null.
   */
  public Object getElements() {
    return elements;
  }
  public void setElements(Object elements) {
    this.elements = elements;
  }
  public long getIndex() {
    return index;
  }
  public void setIndex(long index) {
    this.index = index;
  }
  public boolean isLinkActivation() {
    return linkActivation;
  }
  public void setLinkActivation(boolean linkActivation) {
    this.linkActivation = linkActivation;
  }
  /**
   * The stored array itself is returned, not a copy, so writing into it changes this model.
   */
  public String[] getLinkItemNames() {
    return linkItemNames;
  }
  public void setLinkItemNames(String[] linkItemNames) {
    this.linkItemNames = linkItemNames;
  }
  public long getMicrosecond() {
    return microsecond;
  }
  public void setMicrosecond(long microsecond) {
    this.microsecond = microsecond;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public Object getSettingData() {
    return settingData;
  }
  public void setSettingData(Object settingData) {
    this.settingData = settingData;
  }
  public long getState() {
    return state;
  }
  public void setState(long state) {
    this.state = state;
  }
  public Object getTag() {
    return tag;
  }
  public void setTag(Object tag) {
    this.tag = tag;
  }
  public Object getValue() {
    return value;
  }
  public void setValue(Object value) {
    this.value = value;
  }
  /**
   * ValueEx, like settingData and microsecond, stays at its default unless the full constructor or
   * a setter supplies it.
   */
  public Object getValueEx() {
    return valueEx;
  }
  public void setValueEx(Object valueEx) {
    this.valueEx = valueEx;
  }




}
