/*
 * Round-trips the model classes, and the library's own message class, through Jackson's
 * ObjectMapper. The output JSON or object is printed rather than asserted on, so a test fails only
 * if Jackson throws. The read test's input has the same property names the item write test
 * produces.
 */
package jp.co.brivovik.fa.jmscaosql.jms;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Timestamp;
import java.util.ArrayList;

import jp.co.brivovik.fa.jcaosql.CaoSQLMessage;
import jp.co.brivovik.fa.jmscaosql.model.CaoSQLItemModel;
import jp.co.brivovik.fa.jmscaosql.model.CaoSQLMessageModel;

import junit.framework.TestCase;

public class JsonConverterTest extends TestCase{

  /**
   * With the default mapper, tag, valueEx and dateTime still appear as null properties. Elements
   * and value are written as JSON arrays even though their fields are typed Object.
   */
  public void testCaoSQLItemModelToJson() throws Exception {
    CaoSQLItemModel itemModel = new CaoSQLItemModel();
    itemModel.setActivation(true);
    itemModel.setAttribute(123L);
    itemModel.setDateTime(null);
    itemModel.setDescription("説明書き");
    itemModel.setElements(new String[]{"tamachi", "hamamatucho"});
    itemModel.setIndex(0L);
    itemModel.setLinkActivation(false);
    itemModel.setLinkItemNames(new String[]{"item1", "item2"});
    itemModel.setMicrosecond(1L);
    itemModel.setName("test");
    itemModel.setSettingData("settingData_hoge");
    itemModel.setState(10L);
    itemModel.setValue(new ArrayList());

    ObjectMapper mapper = new ObjectMapper();
    String json = mapper.writeValueAsString(itemModel);

    System.out.println(json);
  }

  public void testJsonToCaoSQLItemModel() throws Exception {
    // Reading needs CaoSQLItemModel's public no-argument constructor and setters. Printing shows
    // only the default Object toString, because the model does not override it.
    String json = "{\"activation\":true,\"attribute\":123,\"dateTime\":null,\"description\":\"説明書き\",\"elements\":[\"tamachi\",\"hamamatucho\"],\"index\":0,\"linkActivation\":false,\"linkItemNames\":[\"item1\",\"item2\"],\"microsecond\":1,\"name\":\"test\",\"settingData\":\"settingData_hoge\",\"state\":10,\"tag\":null,\"value\":null,\"valueEx\":null}";
    ObjectMapper mapper = new ObjectMapper();
    CaoSQLItemModel itemModel = mapper.readValue(json, CaoSQLItemModel.class);
    System.out.println(itemModel);
  }

  public void testCaoSQLMessageModelToJson() throws Exception {
    CaoSQLMessageModel messageModel = new CaoSQLMessageModel(
        null, "メッセージ説明", "宛先", 123L, 333L, "so-su", "valueのあたい");

    // NON_NULL leaves the null datetime out of the output.
    ObjectMapper mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
    String json = mapper.writeValueAsString(messageModel);
    System.out.println(json);
  }

  public void testCaoSQLMessageToJson() throws Exception {
    // The library message is given a Timestamp. Jackson's default settings write dates as epoch
    // milliseconds, and NON_NULL drops any null properties.
    CaoSQLMessage message = new CaoSQLMessage(
        new Timestamp(System.currentTimeMillis()), "メッセージ説明", "宛先", 123L, 333L, "so-su", "valueのあたい");

    ObjectMapper mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
    String json = mapper.writeValueAsString(message);
    System.out.println(json);
  }
}
