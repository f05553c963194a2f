// Stand-in for the school's server (the real one cannot be had here): the school's surveys and
// the parents' votes.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Surveys (issue 9): GetVoteSurveyJson (the school's surveys; IsAnswered and Selected for this
 * parent, vote counts) and voteSurveyJson (records one parent's answers once). A survey is active
 * from "_start" to "_end" unless "_active" is false.
 */
final class SurveyEndpoints {

    private final SchoolServer server;
    private final List<JsonObject> surveys;
    /**
     * SurveyId to (ParentId to the answers that parent chose).
     */
    private final Map<String, Map<String, Set<String>>> votes = new HashMap<>();

    SurveyEndpoints(SchoolServer server) {
        this.server = server;
        surveys = SchoolServer.objects(server.data("survey.json"), "Surveys");
        for (JsonObject survey : surveys) {
            server.dates(survey, "_start", "_end");
            Map<String, Set<String>> byParent = new HashMap<>();
            if (survey.has("_answeredBy"))
                for (JsonElement parent : survey.getAsJsonArray("_answeredBy"))
                    byParent.put(parent.getAsString(), new HashSet<>());
            votes.put(survey.get("SurveyId").getAsString(), byParent);
        }
        server.mobile("GetVoteSurveyJson", this::surveys);
        server.mobile("voteSurveyJson", this::vote);
    }

    private String school(SchoolServer.Call call) {
        String schoolId = call.param("schoolId");
        if (schoolId != null && !schoolId.equals(call.schoolId()))
            throw new SchoolServer.Refusal(403, "not the child's school");
        return call.schoolId();
    }

    private boolean active(JsonObject survey) {
        LocalDate today = server.today();
        return (!survey.has("_active") || survey.get("_active").getAsBoolean())
                && !SchoolServer.dateOf(survey, "_start").isAfter(today) && !SchoolServer.dateOf(survey, "_end").isBefore(today);
    }

    private JsonObject view(JsonObject survey, String parentId) {
        Set<String> chosen = votes.get(survey.get("SurveyId").getAsString()).get(parentId);
        JsonObject view = survey.deepCopy();
        view.add("SchoolId", survey.get("_school"));
        view.addProperty("YearId", server.schoolYearId());
        view.addProperty("StartDate", SchoolServer.format(SchoolServer.dateOf(survey, "_start"), "dd/MM/yyyy"));
        view.addProperty("EndDate", SchoolServer.format(SchoolServer.dateOf(survey, "_end"), "dd/MM/yyyy"));
        view.addProperty("IsActive", active(survey));
        view.addProperty("IsAnswered", chosen != null);
        for (JsonElement question : view.getAsJsonArray("Questions"))
            for (JsonElement answer : question.getAsJsonObject().getAsJsonArray("Answers"))
                answer.getAsJsonObject().addProperty("Selected", chosen != null && chosen.contains(answer.getAsJsonObject().get("AnswerID").getAsString()));
        return view;
    }

    private JsonElement surveys(SchoolServer.Call call) {
        String schoolId = school(call);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject survey : SchoolServer.ofSchool(surveys, schoolId))
            list.add(view(survey, call.parentId()));
        return SchoolServer.small(SchoolServer.array(list));
    }

    /**
     * Records the parent's answers: every question answered, one answer for a single-choice one.
     */
    private JsonElement vote(SchoolServer.Call call) {
        String schoolId = school(call);
        String surveyId = call.required("surveyId");
        JsonObject survey = null;
        for (JsonObject s : surveys)
            if (s.get("SurveyId").getAsString().equals(surveyId) && s.get("_school").getAsString().equals(schoolId))
                survey = s;
        if (survey == null)
            throw new SchoolServer.Refusal(404, "no such survey");
        if (!active(survey))
            return SchoolServer.refused("the survey is not active");
        if (votes.get(surveyId).containsKey(call.parentId()))
            return SchoolServer.refused("the survey is already answered");
        Set<String> chosen = new LinkedHashSet<>(Arrays.asList(call.required("answers").split(",")));
        List<JsonObject> counted = new ArrayList<>();
        for (JsonElement q : survey.getAsJsonArray("Questions")) {
            JsonObject question = q.getAsJsonObject();
            int picked = 0;
            for (JsonElement a : question.getAsJsonArray("Answers"))
                if (chosen.contains(a.getAsJsonObject().get("AnswerID").getAsString())) {
                    picked++;
                    counted.add(a.getAsJsonObject());
                }
            if (picked == 0)
                return SchoolServer.refused("every question needs an answer");
            if (picked > 1 && !question.get("IsMultiCheck").getAsBoolean())
                return SchoolServer.refused("one answer only for: " + question.get("QuestionEnglishText").getAsString());
        }
        if (counted.size() != chosen.size())
            return SchoolServer.refused("answers that are not in the survey");
        for (JsonObject answer : counted)
            answer.addProperty("VotesCount", answer.get("VotesCount").getAsInt() + 1);
        survey.addProperty("TotalVotes", survey.get("TotalVotes").getAsInt() + 1);
        votes.get(surveyId).put(call.parentId(), chosen);
        return SchoolServer.done();
    }
}
