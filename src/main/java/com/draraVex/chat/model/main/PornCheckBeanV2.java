/*
 * Check settings with an open flag, an interval, a list of start and end periods and a
 * check_from_user value; the class is Serializable, so Java serialization can write the whole
 * object.
 */
package com.draraVex.chat.model.main;

import java.io.Serializable;
import java.util.List;

public class PornCheckBeanV2 implements Serializable {
    private int is_open;
    private int interval;
    private List<PornCheckV2> periodArray;
    private int check_from_user;

    public int getIs_open() {
        return is_open;
    }

    public int getInterval() {
        return interval;
    }

    public List<PornCheckV2> getPeriodArray() {
        return periodArray;
    }

    public int getCheck_from_user() {
        return check_from_user;
    }

    /**
     * Must stay Serializable, because writing the outer object also writes each period, and a
     * non-serializable element would throw NotSerializableException.
     */
    public static class PornCheckV2 implements Serializable {
        private long start;
        private long end;

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }
    }
}
