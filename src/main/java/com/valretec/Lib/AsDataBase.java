package com.valretec.Lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * The schema comes from an XML asset, not from onCreate or onUpgrade, which are empty. Tables and
 * columns are only ever added, never dropped or changed.
 */
public class AsDataBase extends SQLiteOpenHelper
{
    //PARAMETROS
    private static final String PARAMETER_BD_NOMBRE = "BD_Salat.db";
    private static final String PARAMETER_NAME_FILE_XML = "database/db_salat.xml";
    private static final int PARAMETER_DATABASE_VERSION = 1;

    //DECLARAR OBJETOS
    private SQLiteDatabase mySQlite_DB;
    Context mContext;

    //-----------------------------------------------------------------
    //-----CONSTRUCTOR
    // Creador de la clase
    public AsDataBase(Context context, boolean Boolean_Create_Update_Database)
    {
        // The version stays 1. Schema changes reach existing databases through the XML sync, not
        // onUpgrade.
        super(context, PARAMETER_BD_NOMBRE, null, PARAMETER_DATABASE_VERSION);
        mContext = context;

        //Actualiza y crea la base da datos con el archivo XML
        if(Boolean_Create_Update_Database)
        {
            // This runs in the constructor, so every instance made with true re-reads the XML and
            // checks each table and column.
            Initialize_BD(PARAMETER_NAME_FILE_XML);
        }

    }

    public void onCreate(SQLiteDatabase arg0){  }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) { }

    //------------------------------------------------
    //METODOS DE APERTURA Y CIERRE DE LA BASEDE DATOS
    public void OpenDataBase()
    {
        mySQlite_DB = this.getWritableDatabase();
    }

    public void CloseDataBase()
    {
        // OpenDataBase must have run first. This also closes the helper itself.
        if( mySQlite_DB.isOpen())
        {    mySQlite_DB.close(); close();  }
    }

    //------------------------------------------------
    //METODOS PARA GUARDAR INFORMACION
    public String ToSql_Varchar(String val)
    {
        //Si el argumento es null entonces se reemplaza por ""
        val = val == null? "" : val;
        //validacion por si se envia un apostrofe
        val = val.isEmpty() ? val:val.replaceAll("'"," ");
        // null becomes '' and each apostrophe becomes a space, so "it's" becomes 'it s'.
        return ("'" + val + "'");
    }

    /**
     * This returns val unchanged when Double.valueOf accepts it, else the literal NULL. For
     * example, "12.5" stays "12.5", while "abc" or null gives NULL.
     */
    public String  ToSql_numeric(String val)
    {
        try
        {
            //Si el argumento puede ser un numeric entonces retornarlo
            Double.valueOf(val);
            return val;
        }
        catch (Exception nfe)
        {      };
        return "NULL";
    }

    public  ArrayList<ContentValues> GetDataSQL  (String SQLScript )
    {

        ArrayList<ContentValues>  listData = new ArrayList<ContentValues>();
        Cursor c = null;
        try
        {
            OpenDataBase();
            //Script SQL
            c = mySQlite_DB.rawQuery(SQLScript, null);

            String[] ColumnsName = new String[]{};
            //Generamos el objeto que contiene mediante un array los datos de la consulta
            while (c.moveToNext())
            {
                //Agregamos los datos al objeto.
                ContentValues Register = new ContentValues();
                ColumnsName = c.getColumnNames();

                for(int column=0; column<=ColumnsName.length-1; column++)
                {   Register.put(ColumnsName[column], c.getString(c.getColumnIndex(ColumnsName[column])));   }
                listData.add(Register);
            }
            c.close();
            CloseDataBase();
        }
        catch (Exception ex)
        {
            //CERRARMOS TODAS LAS CONEXIONES POR SI HUBO ERROR
            if(c != null && !c.isClosed())
            {
                c.close();
                CloseDataBase();
            }
            else
            {
                CloseDataBase();
            }
        }
        finally
        {
            //CERRARMOS TODAS LAS CONEXIONES
            if(c != null && !c.isClosed())
            {
                c.close();

            }
            // CloseDataBase checks isOpen, so closing again here after the try has already closed
            // is harmless.
            CloseDataBase();
        }
        return listData;
    }

    public  int GetCountDataSQL  (String SQLScript )
    {
        int intCount = 0;
        Cursor c = null;

        try
        {
            OpenDataBase();
            //Script SQL
            c = mySQlite_DB.rawQuery(SQLScript, null);

            //Retornamos el conteo de registros
            intCount = c.getCount();

            c.close();
            CloseDataBase();
        }
        catch (Exception ex)
        {
            //CERRARMOS TODAS LAS CONEXIONES POR SI HUBO ERROR
            if(c != null && !c.isClosed())
            {
                c.close();
                CloseDataBase();
            }
            else
            {
                CloseDataBase();
            }
        }
        finally
        {
            //CERRARMOS TODAS LAS CONEXIONES
            if(c != null && !c.isClosed())
            {
                c.close();

            }
            CloseDataBase();
        }
        return intCount;
    }

    //Metodo para insertar ( variables varchar se envia con comillas simples (') )
    public boolean ExecuteSQL  (String  Insert_UPDATE_DELETE_SQL )
    {
        boolean BooleanEjecutado = false;
        try
        {   OpenDataBase();
            mySQlite_DB.execSQL(Insert_UPDATE_DELETE_SQL);
            CloseDataBase();
            // This is set only after execSQL returns, so true means the statement ran.
            BooleanEjecutado=true;
        }
        catch (Exception ex)
        {  System.out.println("ASDATABASE -Error-"+ex.getMessage());      }
        finally
        {  CloseDataBase(); }
        return BooleanEjecutado;
    }

    //-----------------------------------------------------------------------------
    //Metodos para actualizar e inicializar la base de Datos

    public boolean Initialize_BD(String NombreArchivoXML)
    {
        // Any exception while reading or applying the XML turns this false.
        boolean Boolean_Procesado = true;

        try (InputStream Stream = mContext.getAssets().open(NombreArchivoXML)) {

            // Leemos las tablas definidas en el XML
            NodeList listaTablas = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(Stream).getElementsByTagName("Table");

            // ... para cada elemento en nuestra lista
            for (int i = 0; i < listaTablas.getLength(); i++)
            {
                // Coger los valores en los diferentes nodos
                String TableName = listaTablas.item(i).getChildNodes().item(1).getLastChild().getNodeValue();
                NodeList listaFields = (listaTablas.item(i).getChildNodes().item(3).getChildNodes());

                //La tabla se crea si no existe
                boolean BooleanCrearTabla = !isExistTable(TableName);

                //Recorremos datos filtrados mediante toda la lista.
                for (int j = 0; j < listaFields.getLength(); j++)
                {
                    if (listaFields.item(j).getNodeName().equals("Field"))
                    {
                        //Obtenemos el nombre campo
                        String[] FieldName = listaFields.item(j).getLastChild().getNodeValue().split(";");
                        //Si no existe tabla se crea
                        if (BooleanCrearTabla) {
                            //Creamos la tabla con el FIELD principal
                            CreateTable(TableName,FieldName[0],FieldName[1]);
                            //Indicamos que ya se realizo la transaccion de crear tabla
                            BooleanCrearTabla = false;
                        } else {
                            //Validar si existe la columna y agregar
                            if(!isExistColumn(TableName,FieldName[0]))
                            {
                                InsertColumn(TableName,FieldName[0],FieldName[1]);
                                System.out.println("ASDATABASE - TABLE("+FieldName[0]+") = "+FieldName[1]);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            System.out.println("ASDATABASE - Initialize_BD-ERROR :" + e.getMessage() + " >>> " + e.toString());
            Boolean_Procesado = false;
        }

        return Boolean_Procesado;
    }

    public boolean isExistTable(String TableName)
    {
        //validar si exista la tabla
        boolean BooleanExisteTabla=false;
        // The stored name is compared to the upper-cased argument with SQLite's case-sensitive
        // '=', so only upper-case table names are found.
        String strSQL="SELECT name FROM sqlite_master WHERE TYPE='table' AND NAME='"+TableName.toUpperCase()+"'";

        //Rastreamos la cantidad de registros si es mayor de 0 entoces ya existe la tabla en la base de datos.
        if( GetCountDataSQL(strSQL)> 0)
        {  BooleanExisteTabla = true;  }
        return BooleanExisteTabla;
    }

    public void CreateTable(String TableName, String FieldName, String TypeField)
    {
        //TODO RESPETAR LOS ESPAICOS Y NO AGREGAR EN EL TYPEFIELD EL NOT NULL
        String strSQL="CREATE TABLE "+TableName+" ("+FieldName+" "+TypeField+")";
        ExecuteSQL(strSQL);
    }

    public boolean isExistColumn(String TableName, String FieldName)
    {
        //Verificamos si existe la columna
        boolean isExistColumn=false;
        ArrayList<ContentValues> ListData = GetDataSQL("PRAGMA table_info("+TableName+")");

        int DataIndex = 0;
        //Almenos exista un resultado
        while( DataIndex < ListData.size() && !isExistColumn)
        {
            //En los datos del REGISTRO buscamos objetos que su valor de name sea IGUAL al FieldName
            if((ListData.get(DataIndex).get("name").toString().toUpperCase()).equals(FieldName.toUpperCase()))
            {   isExistColumn=true; }
            DataIndex++;
        }
        return isExistColumn;
    }

    public void InsertColumn(String TableName, String FieldName, String TypeField)
    {
        String strSQL="ALTER TABLE "+TableName+" ADD COLUMN  "+FieldName+" "+TypeField;
        ExecuteSQL(strSQL);
    }

}
