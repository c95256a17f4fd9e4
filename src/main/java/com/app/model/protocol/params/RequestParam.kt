/*
 * Collects request parameters in a name-to-value map and turns them into either form pairs or a
 * query string. Values come in through chainable typed put overloads, putAll or reflection over an
 * object's fields in putBean. They come out through typed getters that log and fall back to null
 * or a default on a wrong type. The map is created lazily, and every method reaches it through
 * getParamsContainer.
 */
package com.app.model.protocol.params

import android.text.TextUtils

import com.app.model.net.NameValuePair
import com.app.util.MLog

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.net.URLEncoder

/**
 * 网络请求参数类
 */
class RequestParam {
    companion object {
        private const val TAG = "PostParam -> ";
    }

    /**
     * Stays null until first use; the second constructor keeps the caller's map itself, so later
     * changes by either side are visible to both.
     */
    private var paramsContainer: HashMap<String, Any?>? = null;

    constructor() {

    }

    constructor(container: HashMap<String, Any?>) {
        this.paramsContainer = container;
    }

    /**
     * Creates the map on first call, so no other method ever sees null.
     */
    fun getParamsContainer(): HashMap<String, Any?> {
        if (this.paramsContainer == null) {
            this.paramsContainer = HashMap();
        }
        return this.paramsContainer!!
    }

    /**
     * A null value is stored as a null entry, which toPost and toGet treat as empty.
     */
    fun put(key: String, value: String?): RequestParam {
        this.getParamsContainer().put(key, value);
        return this;
    }
    fun put(key: String, value: Long): RequestParam {
        this.getParamsContainer().put(key, value);
        return this;
    }

    fun put(key: String, value: Boolean): RequestParam {
        this.getParamsContainer().put(key, value);
        return this;
    }

    fun put(key: String, value: Int): RequestParam {
        this.getParamsContainer().put(key, value);
        return this;
    }

    fun put(key: String, value: Double): RequestParam {
        this.getParamsContainer().put(key, value);
        return this;
    }

    fun put(key: String, value: Float): RequestParam {
        this.getParamsContainer().put(key, value);
        return this
    }

    private inline fun <reified T> get(key: String): T? {
        return try {
            this.getParamsContainer()[key] as T?
        } catch (e: ClassCastException) {
            MLog.e(TAG, "强转异常！！！");
            null;
        }
    }

    /**
     * Returns null both for a missing key and for a value of another type, e.g. an Int stored
     * under that key.
     */
    fun getStringOrNull(key: String): String? {
        return try {
            this.getParamsContainer()[key] as String?
        } catch (e: ClassCastException) {
            MLog.e(TAG, "强转异常！！！");
            null
        }
    }

    fun getStringOrEmpty(key: String): String {
        val value = this.getStringOrNull(key);

        return value ?: "";
    }

    fun getString(key: String, default: String = ""): String {
        return this.getStringOrNull(key) ?: default;
    }

    fun getInt(key: String): Int {
        return this.getInt(key, 0);
    }

    /**
     * The stored value must be a boxed Int: after put(key, 5L) the cast fails and default is
     * returned.
     */
    fun getInt(key: String, default: Int): Int {
        return try {
            this.getParamsContainer()[key] as Int? ?: default;
        } catch (e: ClassCastException) {
            MLog.e(TAG, "强转异常！！！");
            default;
        }
    }

    /**
     * Returns default both when the key is missing and when the value is not a Boolean.
     */
    fun getBoolean(key: String, default: Boolean = false): Boolean {
        return try {
            this.getParamsContainer()[key] as Boolean? ?: default
        } catch (e: java.lang.ClassCastException) {
            MLog.e(TAG, "强转异常！！！");
            default
        }
    }

    fun clear() {
        this.getParamsContainer().clear();
    }

    /**
     * Merges the entries and overwrites existing keys with the same name.
     */
    fun putAll(map: HashMap<String, String>) {
        this.getParamsContainer().putAll(map);
    }

    /**
     * Returns false both for an absent key and for a key mapped to null, because remove yields
     * null in both cases.
     */
    fun remove(key: String): Boolean {
        return this.getParamsContainer().remove(key) != null;
    }

    /**
     * 填充Post参数
     * @param isFilterNull 是否过滤Null的键值
     */
    fun toPost(isFilterNull: Boolean): List<NameValuePair> {
        // A value counts as empty when it is null or its text is "". For {a=null, b=1}, true gives
        // [b=1] and false gives [a="", b="1"]. Pair order follows HashMap iteration, not insertion
        // order.
        val formParams: MutableList<NameValuePair> = ArrayList();

        this.getParamsContainer().forEach { (key, value) ->
            if (TextUtils.isEmpty(value?.toString())) {
                MLog.d(TAG, "toPost key = " + key + "value = null");
                if (!isFilterNull) {
                    formParams.add(NameValuePair(key, ""));
                }
            } else {
                formParams.add(NameValuePair(key, value.toString()));
            }
        }

        return formParams;
    }

    fun toPost(): List<NameValuePair> {
        return this.toPost(true);
    }

    /**
     * 富含参数的URL
     */
    fun toGet(headUrl: String): String {
        val url: StringBuilder = StringBuilder(headUrl);

        // Tracks whether a '?' is already present, so the first added pair uses '?' and later ones
        // use '&'. For example, "u?x=1" with {k="a b"} becomes "u?x=1&k=a+b". Empty values are
        // skipped entirely.
        var flag = headUrl.contains("?");
        this.getParamsContainer().forEach { (key, value) ->
            //判断参数不为空
            if (!TextUtils.isEmpty(value?.toString())) {
                if (flag) {
                    url.append("&")
                } else {
                    url.append("?")
                    flag = true
                }
                url.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
        }
        return url.toString();
    }

    /**
     * 对象添加到HashMap中
     */
    @JvmOverloads
    @Throws(IllegalAccessException::class)
    fun putBean(`object`: Any, isExcludeParent: Boolean = false) {
        // Copies each non-static field that has a non-null value into the map under the field
        // name. When isExcludeParent is true, the loop also walks every superclass up to Object;
        // when it is false, only the object's own class is read. Subclass fields are read first,
        // so a same-named superclass field overwrites them in params, and params then overwrites
        // existing keys in the container.
        var  clazz: Class<*>? = `object`.javaClass
        val params: HashMap<String, Any> = HashMap();
        while (clazz != null) {
            //处理私有变量的情况
            val arrayFields: Array<Field> = clazz.declaredFields;
            val fields: MutableList<Field> = ArrayList()
            //获取所有变量
            arrayFields.forEach {
                //去除所有Static的变量
                if (!Modifier.isStatic(it.modifiers)) {
                    fields.add(it);
                }
            };
            fields.forEach { it ->
                //打开私有访问
                it.isAccessible = true;
                it.get(`object`)?.let { value ->
                    params[it.name] = value;
                }
            }

            if (isExcludeParent) {
                //获取父类,一直递归获取最上层父类
                clazz = clazz.superclass;
            } else { //默认不循环获取
                clazz = null;
            }
        }
        this.getParamsContainer().putAll(params);
    }

    /**
     * Prints the map's own text form, with entries in HashMap order.
     */
    override fun toString(): String {
        return this.getParamsContainer().toString();
    }
}
