/*
 * Plain data record for one support request: who sent it, the message, which screen it concerns
 * and its sending status. It is stored inside AsGestionSupport's JSON, so the non-transient field
 * names are the keys in the saved file. Renaming one means files saved earlier lose that value on
 * load.
 */
package com.valretec.Fragment.Support.Lib;

import com.valretec.Lib.AsUser;

import java.io.Serializable;
import java.util.UUID;

public class Support implements Serializable {
    /**
     * Gson writes these constants by name, and FrgVideoLive passes one as its toString. Renaming a
     * constant therefore breaks saved files and such arguments.
     */
    public enum TypeSupport {NONE, FRM_PRAYERTIME, FRM_QURAN, FRM_QIBLA, FRM_VIDEOLIVE, FRM_FOODHALAL, FRM_ABOUT,FRM_SUPPORT,FRM_RATEAPP, FRM_NOTIFICATIONPUSH}
    public enum TypeStatusSuport {NONE, SENDING, SEND, ERROR}

    private String id;
    private String Email;
    private String Message;
    private TypeStatusSuport StatusSupport;
    private TypeSupport TypeSupport;

    //Exterior OBJECT
    private transient AsUser asUser;

    /**
     * Création d'un support
     * @param p_Email
     * @param p_Message
     * @param p_TypeSupport
     * @param p_StatusSupport
     */
    public Support(String p_Email, String p_Message, TypeSupport p_TypeSupport, TypeStatusSuport p_StatusSupport ) {
        // A random UUID keeps new entries distinct, which SetStatusSupport relies on to find one
        // entry by id.
        id =  UUID.randomUUID().toString();
        Email = p_Email;
        Message = p_Message;
        TypeSupport = p_TypeSupport;
        StatusSupport = p_StatusSupport;
    }

    /**
     * Support avec id
     * @param p_id
     * @param p_Email
     * @param p_Message
     * @param p_TypeSupport
     * @param p_StatusSupport
     */
    public Support(String p_id, String p_Email, String p_Message, TypeSupport p_TypeSupport, TypeStatusSuport p_StatusSupport ) {
        id =  p_id;
        Email = p_Email;
        Message = p_Message;
        TypeSupport = p_TypeSupport;
        StatusSupport = p_StatusSupport;
    }

    // GETTER & SETTERS    ██████████████████████████████████████ >>>>>>>>>>>>>>>>>>>
    public String getId() {
        return id;
    }

    public void setId(String p_id) {
        id = p_id;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String p_Email) {
        Email = p_Email;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String p_Message) {
        Message = p_Message;
    }

    public TypeStatusSuport getStatusSupport() {
        return StatusSupport;
    }

    public void setStatusSupport(TypeStatusSuport p_StatusSupport) {
        StatusSupport = p_StatusSupport;
    }

    public TypeSupport getTypeSupport() {
        return TypeSupport;
    }

    public void setTypeSupport(TypeSupport p_TypeSupport) {
        TypeSupport = p_TypeSupport;
    }

    // Exterior OBJECT  ██████████████████████████████████████ >>>>>>>>>>>>>>>>>>>

    public AsUser getAsUser() {
        return asUser;
    }

    public void setAsUser(AsUser p_AsUser) {
        asUser = p_AsUser;
    }
}
