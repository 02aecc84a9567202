/*
 * Holds a company's name, id and policy URL read from JSON by Gson, and gives value equality and
 * hashing over all three fields. The id can be read but not set through this class's methods.
 */
package gdpr;

import com.google.gson.annotations.SerializedName;

public class CompanyInfo {

    /**
     * Gson maps the JSON key company_name to this field, so the accessor names getName and setName
     * differ from the key.
     */
    @SerializedName("company_name")
    private String companyName;

    @SerializedName("company_id")
    private String companyId;

    @SerializedName("policy_url")
    private String policyUrl;

    public String getCompanyId() {
        return companyId;
    }

    public String getName() {
        return companyName;
    }

    public void setName(String companyName) {
        this.companyName = companyName;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    /**
     * Every field is dereferenced, so all three must be non-null before comparing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CompanyInfo that = (CompanyInfo) o;
        if (!companyId.equals(that.companyId)) return false;
        if (!companyName.equals(that.companyName)) return false;
        return policyUrl.equals(that.policyUrl);
    }


    /**
     * Hashes the same three fields equals compares, so equal objects hash equally.
     */
    @Override
    public int hashCode() {
        // The result is (idHash * 31 + nameHash) * 31 + urlHash, computed in int arithmetic that
        // wraps silently on overflow.
        int result = companyId.hashCode();
        result = 31 * result + companyName.hashCode();
        result = 31 * result + policyUrl.hashCode();
        return result;
    }
}
