/*
 * A read-only snapshot of a message's seven fields: date, description, destination, number, serial
 * number, source and value. It is either given directly or copied from a local or RMI message
 * object. There are no setters, so the fields are fixed once a constructor finishes. The getters
 * expose them as properties for JSON output.
 */
package jp.co.brivovik.fa.jmscaosql.model;

import java.rmi.RemoteException;

import jp.co.brivovik.fa.jcaosql.CaoSQLMessage;
import jp.co.brivovik.fa.jmscaosql.JmsCaoSQLClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaoSQLMessageModel {

  /** ロガー */
  private static Logger logger = LoggerFactory.getLogger(JmsCaoSQLClient.class);

  /** メッセージ送信日時 */
  private Object datetime;
  /** メッセージの説明 */
  private String description;
  /** メッセージ送信先 */
  private String destination;
  /** メッセージ番号 */
  private long number;
  /** メッセージシリアル番号 */
  private long serialNumber;
  /** メッセージ送信元 */
  private String source;
  /** メッセージで送信された値 */
  private Object value;

  public CaoSQLMessageModel(){
  }

  /**
   * Besides copying from a message, this is the only way to set the fields, because the class has
   * no setters. A null datetime is accepted and stored as is.
   */
  public CaoSQLMessageModel(Object datetime, String description, String destination, long number, long serialNumber, String source, Object value){
    this.datetime = datetime;
    this.description = description;
    this.destination = destination;
    this.number = number;
    this.serialNumber = serialNumber;
    this.source = source;
    this.value = value;
  }

  /**
   * All seven getters are read in order. On a RemoteException the remaining fields keep null or 0
   * and the trace is printed instead of the exception propagating, so the caller gets a partly
   * filled model.
   */
  public CaoSQLMessageModel(CaoSQLMessage message){
    try {
      this.datetime = message.getDatetime();
      this.description = message.getDescription();
      this.destination = message.getDestination();
      this.number = message.getNumber();
      this.serialNumber = message.getSerialNumber();
      this.source = message.getSource();
      this.value = message.getValue();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  /**
   * This is the identical copy from the RMI message type, with the same partial-fill behaviour if
   * a remote call fails.
   */
  public CaoSQLMessageModel(jp.co.brivovik.fa.jcaosql.rmi.CaoSQLMessage message){
    try {
      this.datetime = message.getDatetime();
      this.description = message.getDescription();
      this.destination = message.getDestination();
      this.number = message.getNumber();
      this.serialNumber = message.getSerialNumber();
      this.source = message.getSource();
      this.value = message.getValue();
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }




  /**
   * These getters only return stored fields and never throw. Their declared RemoteException still
   * forces callers to catch or declare it.
   */
  public Object getDatetime() throws RemoteException {
    return datetime;
  }

  public String getDescription() throws RemoteException {
    return description;
  }

  public String getDestination() throws RemoteException {
    return destination;
  }

  public long getNumber() throws RemoteException {
    return number;
  }

  public long getSerialNumber() throws RemoteException {
    return serialNumber;
  }

  public String getSource() throws RemoteException {
    return source;
  }

  public Object getValue() throws RemoteException {
    return value;
  }
}
