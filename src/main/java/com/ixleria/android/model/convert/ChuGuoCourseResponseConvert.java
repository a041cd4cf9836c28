/*
 * Stores a ChuGuoCourseResponse in a greenDAO byte-array column using Java object serialization.
 * Writing goes through ObjectOutputStream and reading through ObjectInputStream. Failures are
 * logged through XLog instead of being thrown.
 */
package com.ixleria.android.model.convert;

import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.utils.XLog;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class ChuGuoCourseResponseConvert implements PropertyConverter<ChuGuoCourseResponse, byte[]> {

    @Override
    public ChuGuoCourseResponse convertToEntityProperty(byte[] databaseValue) {
        // On success this preset instance is replaced by the deserialized object; any exception
        // inside the try, such as a class mismatch, turns the result into null.
        ChuGuoCourseResponse entity = new ChuGuoCourseResponse();

        ByteArrayInputStream bis = new ByteArrayInputStream(databaseValue);
        ObjectInput in = null;
        try {
            in = new ObjectInputStream(bis);
            entity = (ChuGuoCourseResponse) in.readObject();
            in.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
            XLog.info("chuGuoQuery", e.toString());
            entity = null;
        }

        return entity;
    }

    @Override
    public byte[] convertToDatabaseValue(ChuGuoCourseResponse entityProperty) {
        // Starts as an empty array, which is what gets stored if writing fails, for example when
        // the object graph holds a non-serializable value.
        byte[] bytes = new byte[]{};
        ByteArrayOutputStream bos = null;
        ObjectOutput out = null;
        try {
            bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(entityProperty);
            out.flush();

            bytes = bos.toByteArray();
        } catch (Exception e) {
            XLog.info("chuGuoInsert", e.toString());
        } finally {
            // Runs in finally so the streams are closed after both success and failure; an
            // exception while closing is logged, and the bytes already produced are still
            // returned.
            try {
                out.close();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
                XLog.info("chuGuoInsert", e.toString());
            }

        }

        return bytes;
    }
}
