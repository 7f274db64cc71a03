/*
 * Jackson binding for one lineage log line; unknown JSON properties are ignored both here and in
 * the nested customInfo object. Only customInfo is consumed by LineageLogReader, which uses its
 * job_name, connector_id and P_QUERY values.
 */
package MITI.bridges.Talend.Import.lineagelog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LineageLogRecord {

    @JsonProperty("severity")
    String severity;

    @JsonProperty("category")
    String category;

    @JsonProperty("customInfo")
    CustomInfo customInfo;

    public String getSeverity() {
        return severity;
    }

    public String getCategory() {
        return category;
    }

    public CustomInfo getCustomInfo() {
        return customInfo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CustomInfo {
        @JsonProperty("job_name")
        String jobName;
        @JsonProperty("connector_id")
        String componentId;
        @JsonProperty("P_QUERY")
        String query;

        public String getJobName() {
            return jobName;
        }

        public String getComponentId() {
            return componentId;
        }

        public String getQuery() {
            return query;
        }

    }
}
