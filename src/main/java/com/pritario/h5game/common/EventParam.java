/*
 * Event payload posted on the default EventBus: an integer type code plus up to three untyped
 * arguments, set only through the constructors. A receiver checks getType() and casts the
 * arguments to suit that type.
 */
package com.pritario.h5game.common;

public class EventParam {

    /**
     * Codes are offsets from BASE, so Pay is 10001, Logout is 10002 and SubmitInfo is 10003.
     */
    public interface EventType{
        int BASE=10000;
        int Pay=BASE + 1;
        int Logout=BASE + 2;
        int SubmitInfo=BASE + 3;
    }

    private int type;
    private Object args;
    /**
     * Arguments not passed to a constructor stay null, so getArgs2 and getArgs3 return null for
     * the shorter constructors.
     */
    private Object args2;
    private Object args3;
    public EventParam(int type, Object args) {
        this.type = type;
        this.args = args;
    }
    public EventParam(int type, Object args,Object args2) {
        this.type = type;
        this.args = args;
        this.args2 = args2;
    }
    public EventParam(int type, Object args,Object args2,Object args3) {
        this.type = type;
        this.args = args;
        this.args2 = args2;
        this.args3 = args3;
    }

    public int getType() {
        return type;
    }

    public Object getArgs() {
        return args;
    }
    public Object getArgs2() {
        return args2;
    }
    public Object getArgs3() {
        return args3;
    }
}
