/*
 * One object plays every Jira service that WorklogRest and the conditions reach, but it has a
 * single user and a single workflow, and it ignores the context, searcher and pager it is passed.
 */
package standin;

import com.atlassian.application.host.i18n.I18nResolver;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.bc.license.JiraLicenseService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.JiraDurationUtils;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.query.Query;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.util.Option;
import com.mc.jira.rest.worklog.WorklogRest;
import com.opensymphony.workflow.loader.StepDescriptor;
import com.sun.jersey.api.container.ContainerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * Stand-in for Jira: an in-memory Jira that loads its user, workflow, issues, worklogs, saved filters and
 * hidden fields from a JSON data file, registers its components, builds the plug-in's REST resource and
 * serves it on localhost as atlassian-plugin.xml declares.
 */
public class StandInJira implements JiraAuthenticationContext, SearchService, WorklogService, IssueManager,
        WorkflowManager, PermissionManager, FieldVisibilityManager {
    /** No plug-in licence is ever installed. */
    public static final PluginLicenseManager LICENSE_MANAGER = Option::none;
    /** Jira holds no developer licence. */
    public static final JiraLicenseService JIRA_LICENSE_SERVICE = Collections::emptyList;
    /** Has no texts: answers the key. */
    public static final I18nResolver I18N = (key, arguments) -> key;

    private final ApplicationUser user;
    private final JiraWorkflow workflow;
    private final Map<Long, Issue> issues = new LinkedHashMap<Long, Issue>();
    private final List<Worklog> worklogs = new ArrayList<Worklog>();
    private final JSONObject filters;
    private final Set<String> hiddenFields = new HashSet<String>();

    public StandInJira(JSONObject data) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        user = new ApplicationUser(data.getString("user"));
        Map<String, Status> statuses = new HashMap<String, Status>();
        Map<Status, StepDescriptor> steps = new HashMap<Status, StepDescriptor>();
        JSONObject statusSteps = data.getJSONObject("workflow");
        for (String id : statusSteps.keySet()) {
            Status status = new Status();
            statuses.put(id, status);
            steps.put(status, new StepDescriptor(statusSteps.getJSONObject(id).toMap()));
        }
        workflow = new JiraWorkflow(steps);
        for (JSONObject issue : each(data, "issues")) {
            issues.put(issue.getLong("id"), new Issue(issue.getLong("id"), new Project(issue.getLong("project")),
                    issue.getString("type"), statuses.get(issue.getString("status")),
                    day.parse(issue.getString("updated")), issue.getBoolean("editable")));
        }
        for (JSONObject worklog : each(data, "worklogs")) {
            worklogs.add(new Worklog(worklog.getLong("id"), issues.get(worklog.getLong("issue")),
                    worklog.getString("author"), day.parse(worklog.getString("start")), worklog.getLong("seconds"),
                    worklog.optString("comment")));
        }
        filters = data.getJSONObject("filters");
        for (JSONObject field : each(data, "hiddenFields")) {
            hiddenFields.add(field.getLong("project") + "/" + field.getString("field") + "/" + field.getString("type"));
        }
    }

    private static List<JSONObject> each(JSONObject data, String key) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray array = data.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** Loads the data file, registers the components and serves the plug-in's REST resource on the port. */
    public static HttpServer start(String dataFile, int port) throws Exception {
        StandInJira jira = new StandInJira(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8")));
        ComponentAccessor.register(IssueManager.class, jira);
        ComponentAccessor.register(WorkflowManager.class, jira);
        ComponentAccessor.register(JiraDurationUtils.class, new JiraDurationUtils());

        Element rest = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInJira.class.getResourceAsStream("/atlassian-plugin.xml")).getElementsByTagName("rest").item(0);
        DefaultResourceConfig config = new DefaultResourceConfig();
        config.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        config.getSingletons().add(new WorklogRest(jira, jira, jira, jira, jira, LICENSE_MANAGER));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/jira/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version"),
                ContainerFactory.createContainer(HttpHandler.class, config));
        server.start();
        return server;
    }

    /** Arguments: the data file (stubs/jira-data.json) and the port (2990). */
    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? args[0] : "stubs/jira-data.json",
                args.length > 1 ? Integer.parseInt(args[1]) : 2990);
        System.out.println("Stand-in Jira serves http://localhost:" + server.getAddress().getPort() + "/jira/rest/");
    }

    @Override
    public ApplicationUser getLoggedInUser() {
        return user;
    }

    @Override
    public Locale getLocale() {
        // Gives the JVM's default locale, where Jira gives the logged-in user's chosen locale.
        return Locale.getDefault();
    }

    @Override
    public SearchResults search(ApplicationUser searcher, Query query, PagerFilter pager) {
        // Only a relative day count such as "-30d" (30 days before now) is read, where Jira's JQL
        // also takes dates and other units; a null value puts no limit on the update date.
        long updatedFrom = query.updatedFrom == null ? Long.MIN_VALUE : System.currentTimeMillis()
                - TimeUnit.DAYS.toMillis(Long.parseLong(query.updatedFrom.replaceAll("[-d]", "")));
        List<Issue> found = new ArrayList<Issue>();
        for (Issue issue : issues.values()) {
            if ((query.projectId == null || query.projectId.equals(issue.getProjectObject().getId()))
                    && (query.savedFilter == null || inFilter(query.savedFilter, issue.getId()))
                    && issue.getUpdated().getTime() >= updatedFrom) {
                found.add(issue);
            }
        }
        return new SearchResults(found);
    }

    private boolean inFilter(String filterId, Long issueId) {
        JSONArray ids = filters.optJSONArray(filterId);
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.getLong(i) == issueId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Worklog> getByIssueVisibleToUser(JiraServiceContextImpl context, Issue issue) {
        List<Worklog> found = new ArrayList<Worklog>();
        for (Worklog worklog : worklogs) {
            if (worklog.getIssue().getId().equals(issue.getId())) {
                found.add(worklog);
            }
        }
        return found;
    }

    /** The user may work on every issue; an issue that is not editable refuses when the check is asked for. */
    @Override
    public boolean hasPermissionToCreate(JiraServiceContextImpl context, Issue issue, boolean isEditableCheckRequired) {
        return !isEditableCheckRequired || issue.isEditable();
    }

    @Override
    public Issue getIssueObject(Long id) {
        return issues.get(id);
    }

    @Override
    public JiraWorkflow getWorkflow(Issue issue) {
        // Gives the same workflow for every issue, where Jira picks it by the issue's project and
        // type.
        return workflow;
    }

    @Override
    public boolean isFieldHidden(Long projectId, String fieldId, String issueTypeId) {
        return hiddenFields.contains(projectId + "/" + fieldId + "/" + issueTypeId);
    }
}
