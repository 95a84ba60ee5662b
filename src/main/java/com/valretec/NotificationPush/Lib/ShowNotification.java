/*
 * Serializable holder for one notification's id, type, title, message and creation time, with a
 * getter and a setter for each field.
 */
package com.valretec.NotificationPush.Lib;

import java.io.Serializable;
import java.util.Date;

/**
 * Being Serializable lets the object go into an Intent extra or a Bundle, and every field is a
 * String or a Date, both of which are serializable.
 */
public class ShowNotification implements Serializable {
    //region Variables

    private String Id;          //ID
    private String Type;
    private String Title;       //Titol de la nitificacio
    private String Message;       //Contingut de la nitificacio
    private Date DateCreated;   //Fecha de creacio
    // endregion

    //region Constructor

    public ShowNotification(String StringId,String StringType,String StringTitle,String StringMessage) {
        Id = StringId;
        Type = StringType;
        Title = StringTitle;
        Message = StringMessage;
        // The creation time is the moment of construction, and the history adapter compares it
        // with today and yesterday. An object built later for an older notification therefore
        // needs setDateCreated to show its real day.
        DateCreated = new Date();
    }

    //endregion


    //region Getteres i Setters


    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public Date getDateCreated() {
        return DateCreated;
    }

    public void setDateCreated(Date DateCreated) {
        this.DateCreated = DateCreated;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }
    //endregion
}
