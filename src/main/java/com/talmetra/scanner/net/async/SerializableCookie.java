/*
 * Wraps an HTTP client cookie so it can go through Java serialization. writeObject writes eight
 * cookie fields by hand, and readObject reads them back in the same order into a new
 * BasicClientCookie. Both cookie fields are transient. After deserialization the wrapped cookie is
 * therefore null, and getCookie returns the rebuilt copy instead.
 */
package com.talmetra.scanner.net.async;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Serializable 的Cookie，
 *
 *
 */
public class SerializableCookie implements Serializable {

    private static final long serialVersionUID = 6374381828722046732L;
    
    /**
     * Set only by the constructor. Because it is transient, it is null in an instance created by
     * deserialization.
     */
    private transient final Cookie cookie;
    /**
     * Set only by readObject. It stays null in an instance built from a live cookie.
     */
    private transient BasicClientCookie clientCookie;

    /**
     * 使用一个Cookie实例化
     *
     * @param cookie cookie
     */
    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * 和SerializableCookie关联的Cookie实例
     *
     * @return cookie
     */
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    /**
     * 写对象，存储属性
     *
     * @param out 输出流
     * @throws IOException IO异常
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The field order here must match readObject exactly. Reordering, adding or removing a
        // field means changing both methods together.
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getExpiryDate());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.isSecure());
    }

    /**
     * 读取对象
     *
     * @param in 输入流
     * @throws IOException            IO异常
     * @throws ClassNotFoundException 没有找到异常
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        // Name and value go through the constructor, and the other attributes are applied with
        // setters. Each cast matches the type written at that position.
        clientCookie = new BasicClientCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setExpiryDate((Date) in.readObject());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
    }
}
