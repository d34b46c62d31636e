/*
 * Loads key/value settings into one static Properties table and serves them through a lazily
 * created singleton. The first getInstance call runs the constructor, which clears the table and
 * loads the bundled defaults and then the user resource, so user values replace defaults key by
 * key. The getters only read that table: strings fall back to empty, lists are split on commas,
 * and integers are parsed on demand, so a bad value surfaces only when its key is read.
 */
package jp.co.brivovik.fa.jmscaosql.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * JmsCaoSQLの設定値を取得するクラス。<br />
 * JmsCaoSQLの設定値を取得するためのメソッドを定義する。<br />
 *
 */
public class JmsCaoSQLConfigurator
{
    /**
     * Class-loader resource name of the bundled defaults, which are loaded first.
     */
    static final String DEFAULT_PROPERTIES = "jp/co/brivovik/fa/jmscaosql/jmscaosql.properties";
    /**
     * Loaded second through the same class-loader lookup, not as a file path, so its keys override
     * the defaults; if no resource matches this name, nothing is added.
     */
    static final String USER_PROPERTIES = "./jmscaosql.properties";

    /**
     * Static and shared by every caller; it is filled when the singleton is built and only read
     * afterwards.
     */
    private static Properties configurations = new Properties();
    private static JmsCaoSQLConfigurator instance = null;

    /**
     * JmsCaoSQLConfigurator クラスのコンストラクタ。<br />
     * ただし、本クラスはシングルトンのため外部からインスタンス化されない。<br />
     */
    private JmsCaoSQLConfigurator() {
        initConfiguration();
    }

    /**
     * 本クラスのインスタンスを取得する。<br />
     * このメソッドによりインスタンスを取得することでシングルトンを実装する。<br />
     * @return JmsCaoSQLConfigurator クラスのインスタンス
     */
    public static synchronized JmsCaoSQLConfigurator getInstance() {
        // The method is synchronized, so concurrent first calls build and load the settings only
        // once.
        if ( instance == null ) {
            instance = new JmsCaoSQLConfigurator();
        }
        return instance;
    }

    /**
     * 指定されたキーに対応する文字列を取得する。<br />
     * キーに対応する文字列が見つからなかった場合は空文字列を返す。<br />
     *
     * @param[in] key キー
     * @return キーに対応する文字列
     */
    public String getString( String key ) {
        String value = configurations.getProperty( key );
        if ( value == null ) {
            return "";
        }
        else {
            return value;
        }
    }

    /**
     * 指定されたキーに対応する文字列をカンマ区切りでリストに格納して取得する。<br />
     * キーに対応する文字列が見つからなかった場合は空のリストを返す。<br />
     *
     * @param[in] key キー
     * @return キーに対応するリスト
     */
    public List<String> getStringList( String key ) {
        List<String> retList = new ArrayList<String>();
        String value = configurations.getProperty( key );
        if ( value == null || value.equals( "" ) ) {
            return retList;
        }
        // The limit -1 keeps trailing empty fields and nothing is trimmed: "a,,b," gives [a, "",
        // b, ""] and "a, b" gives [a, " b"]. Arrays.asList returns a fixed-size list, so callers
        // cannot add or remove entries.
        retList = Arrays.asList( value.split( ",", -1 ) );
        return retList;
    }

    /**
     * 指定されたキーに対応する数値を取得する。<br />
     * キーに対応する文字列が見つからなかった場合は 例外 NoSuchElementException をスローする。<br />
     * キーに対応する文字列を数値に変換できなかった場合は例外 NumberFormatException をスローする。<br />
     *
     * @param[in] key キー
     * @return キーに対応する数値
     * @throws NoSuchElementException 指定されたキーの項目が存在しない
     * @throws NumberFormatException 指定されたキーの項目の値が数字ではない
     */
    public int getInt( String key )
        throws NoSuchElementException, NumberFormatException {
        String value = configurations.getProperty( key );
        if ( value == null ) {
            throw new NoSuchElementException( key );
        }
        return Integer.parseInt( value );
    }

    /**
     * 指定されたキーに対応する数値の配列を取得する。<br />
     * キーに対応する文字列を数値に変換できなかった場合は例外 NumberFormatException をスローする。<br />
     * キーに対応する文字列が見つからなかった場合は空のリストを返す。<br />
     *
     * @param[in] key キー
     * @return キーに対応する数値がカンマ区切りで格納されたリスト
     * @throws NumberFormatException 指定されたキーの項目の値が数字ではない
     */
    public List<Integer> getIntList( String key )
        throws NumberFormatException {
        List<Integer> retList = new ArrayList<Integer>();
        for ( String str : getStringList( key ) ) {
            // Each comma field is parsed as is, so "1,2" gives [1, 2], while "1, 2" or "1,2,"
            // throws NumberFormatException on " 2" or on the trailing empty field.
            retList.add( Integer.valueOf( str ) );
        }
        return retList;
    }

    /**
     * 設定値をロードする。<br />
     * 内部フィールドの Properties に設定値を格納する。<br />
     * もし同じキーが存在する場合は上書きする。<br />
     *
     * @param[in] classpath ロードするリソースのパス
     */
    private void loadProperties( String classpath ) {
        ClassLoader loader = getClass().getClassLoader();
        try ( InputStream in = getResourceAsStream( loader, classpath ) ) {
            Properties props = new Properties();
            // A missing resource yields a null stream, which leaves the table unchanged instead of
            // failing.
            if ( in != null ) {
                props.load( in );
            }
            configurations.putAll( props );
        }
        catch ( IOException ioe ) {
            System.err.println( "Cannot get properties. (" + classpath + ")" );
        }
    }

    /**
     * 設定値を初期化する。
     */
    private void initConfiguration() {
        // Clearing first makes the result depend only on the two loads below, applied in this
        // order.
        configurations.clear();
        loadProperties( DEFAULT_PROPERTIES );
        loadProperties( USER_PROPERTIES );
    }

    /**
     * 特権ブロック内でクラスリソースを読み出す。<br />
     * クラスローダーが null の場合はシステムクラスローダーから読み出す。<br />
     */
    private InputStream getResourceAsStream( final ClassLoader loader, final String name ) {
        return AccessController.doPrivileged( new PrivilegedAction<InputStream>() {
            public InputStream run() {
                if ( loader != null ) {
                    return loader.getResourceAsStream( name );
                }
                return ClassLoader.getSystemResourceAsStream( name );
            }
        } );
    }

}
