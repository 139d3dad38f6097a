/*
 * Wraps a JSON reply that carries a ProcedureModel list alongside two message strings. Gson uses
 * the field's declared generic type to build each list element as a ProcedureModel.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainProcedure {

    /**
     * Starts null and stays null when the key is absent, so callers must check for null before
     * iterating. The key spelling ResourceProcdureList must match the JSON exactly.
     */
    @SerializedName("ResourceProcdureList")
    @Expose
    private List<ProcedureModel> resourceProcdureList = null;
    @SerializedName("ErrorMsg")
    @Expose
    private String errorMsg;

    @SerializedName("ForbiddenProcedureMsg")
    @Expose
    private String forbiddenProcedureMsg;

    public List<ProcedureModel> getResourceProcdureList() {
        return resourceProcdureList;
    }

    public void setResourceProcdureList(List<ProcedureModel> resourceProcdureList) {
        this.resourceProcdureList = resourceProcdureList;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getForbiddenProcedureMsg() {
        return forbiddenProcedureMsg;
    }

    public void setForbiddenProcedureMsg(String forbiddenProcedureMsg) {
        this.forbiddenProcedureMsg = forbiddenProcedureMsg;
    }
}
