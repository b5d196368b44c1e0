/*
 * Describes one entry of a code table: its code and parentCode, short and full names, spelling,
 * version, a hot flag, a level, three logo images and a style, all kept as strings.
 */
package com.dy.sport.brand.bean;

public class TableCodeBean {

    private String code;
    private String parentCode;
    private String simpleName;
    private String fullName;
    private String simpleSpell;
    /**
     * version is text. Comparing versions needs numeric parsing, because plain string order puts
     * "10" before "9".
     */
    private String version;
    /**
     * isHot and codeLevel are strings rather than a boolean and an int, so checks must compare
     * text and allow for null.
     */
    private String isHot;
    private String codeLevel;
    /**
     * logo, logoUrl and logoUrlSelect are three independent fields; none is derived from another,
     * so each must be filled on its own.
     */
    private String logo;
    private String logoUrl;
    private String logoUrlSelect;
    private String style;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSimpleSpell() {
        return simpleSpell;
    }

    public void setSimpleSpell(String simpleSpell) {
        this.simpleSpell = simpleSpell;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getCodeLevel() {
        return codeLevel;
    }

    public void setCodeLevel(String codeLevel) {
        this.codeLevel = codeLevel;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrlSelect() {
        return logoUrlSelect;
    }

    public void setLogoUrlSelect(String logoUrlSelect) {
        this.logoUrlSelect = logoUrlSelect;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
