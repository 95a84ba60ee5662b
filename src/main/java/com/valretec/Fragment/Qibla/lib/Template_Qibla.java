/*
 * Describes one Qibla compass skin as an id plus three drawable resource ids (a template image,
 * the compass base and the Mecca indicator), and also serves as the catalogue of the seven
 * built-in skins. GetAllTemplatesQibla builds the catalogue on demand, and GetTemplateQiblaById
 * searches a fresh copy of it, so neither depends on the fields of the instance it is called on.
 */
package com.valretec.Fragment.Qibla.lib;

import com.valretec.R;

import java.util.ArrayList;
import java.util.List;

public class Template_Qibla {
    private String id;
    private int ImageResource_Template;
    private int ImageResource_CompassBase;
    private int ImageResource_CompassIndicator;

    /**
     * An instance made this way has a null id and zero resource ids, but it is enough to call
     * GetAllTemplatesQibla or GetTemplateQiblaById, which never read this object's fields.
     */
    public Template_Qibla() {
    }



    public Template_Qibla(String id, int imageResource_Template, int ImageResource_CompassBase,int ImageResource_CompassIndicator) {
        this.id = id;
        this.ImageResource_Template = imageResource_Template;
        this.ImageResource_CompassBase = ImageResource_CompassBase;
        this.ImageResource_CompassIndicator = ImageResource_CompassIndicator;
    }


    /**
     * Get All Templates
     * */
    public List<Template_Qibla> GetAllTemplatesQibla(){
        // A new list of new objects is built on every call, so values changed through the setters
        // on a returned item never show up in later calls.
        List<Template_Qibla> Lst_QiblaTemplates = new ArrayList<>();
        // Ids run from "0" to "6" and match the numeric suffix of each item's three drawables;
        // GetTemplateQiblaById compares against exactly these strings.
        Lst_QiblaTemplates.add(new Template_Qibla("0",
                R.drawable.img_templateqibla_0,R.drawable.img_qibla_base_compass_0,R.drawable.img_qibla_indicator_mecca_0));
        Lst_QiblaTemplates.add(new Template_Qibla("1",
                R.drawable.img_templateqibla_1,R.drawable.img_qibla_base_compass_1,R.drawable.img_qibla_indicator_mecca_1));
        Lst_QiblaTemplates.add(new Template_Qibla("2",
                R.drawable.img_templateqibla_2,R.drawable.img_qibla_base_compass_2,R.drawable.img_qibla_indicator_mecca_2));
        Lst_QiblaTemplates.add(new Template_Qibla("3",
                R.drawable.img_templateqibla_3,R.drawable.img_qibla_base_compass_3,R.drawable.img_qibla_indicator_mecca_3));
        Lst_QiblaTemplates.add(new Template_Qibla("4",
                R.drawable.img_templateqibla_4,R.drawable.img_qibla_base_compass_4,R.drawable.img_qibla_indicator_mecca_4));
        Lst_QiblaTemplates.add(new Template_Qibla("5",
                R.drawable.img_templateqibla_5,R.drawable.img_qibla_base_compass_5,R.drawable.img_qibla_indicator_mecca_5));
        Lst_QiblaTemplates.add(new Template_Qibla("6",
                R.drawable.img_templateqibla_6,R.drawable.img_qibla_base_compass_6,R.drawable.img_qibla_indicator_mecca_6));
        return Lst_QiblaTemplates;
    }
    /**
     * Get Object Template Qibla By ID
     * */
    public Template_Qibla GetTemplateQiblaById(String TemplateID){
        // Stays null when nothing matches, so an unknown id such as "7" yields null rather than a
        // default template.
        Template_Qibla Obj_TemplateQibla = null;
        List<Template_Qibla> Lst_QiblaTemplates = this.GetAllTemplatesQibla();
        boolean isFind=false;
        // The isFind flag ends the loop at the first match; for "2" the loop stops after index 2.
        for(int i=0;i<Lst_QiblaTemplates.size() && !isFind;i++){
            // equals is called on the stored id, so a null TemplateID simply never matches instead
            // of throwing.
            if(Lst_QiblaTemplates.get(i).getId().equals(TemplateID)){
                isFind=true;
                Obj_TemplateQibla = Lst_QiblaTemplates.get(i);
            }
        }
        return Obj_TemplateQibla;
    }
    /**
     * Getters and Setters
     * */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImageResource_Template() {
        return ImageResource_Template;
    }

    public void setImageResource_Template(int imageResource_Template) {
        this.ImageResource_Template = imageResource_Template;
    }

    public int getImageResource_CompassBase() {
        return ImageResource_CompassBase;
    }

    public void setImageResource_CompassBase(int imageResource_CompassBase) {
        ImageResource_CompassBase = imageResource_CompassBase;
    }

    public int getImageResource_CompassIndicator() {
        return ImageResource_CompassIndicator;
    }

    public void setImageResource_CompassIndicator(int imageResource_CompassIndicator) {
        ImageResource_CompassIndicator = imageResource_CompassIndicator;
    }
}
