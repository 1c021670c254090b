package com.nordania.jpayrolljobtracking;

/**
 * One entry of Login's company area spinner: the area id sent to the server.
 */
public class DropDown {
    private String CompanyArea;

    public void setCompanyArea(String CompanyArea) {
        this.CompanyArea = CompanyArea;
    }

    public String getCompanyArea() {
        return CompanyArea;
    }
}
