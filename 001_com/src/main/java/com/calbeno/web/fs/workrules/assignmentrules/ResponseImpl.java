package com.calbeno.web.fs.workrules.assignmentrules;

import com.calbeno.web.fs.workrules.assignmentrules.question.QuestionType;

import java.util.List;

/**
 * An answer of the response type R to the question of the given type. Two answers are equal when
 * they answer the same question with the same response type and parameter values.
 */
public class ResponseImpl<R extends ResponseType> implements Response {

    private QuestionType m_questionType;
    private R m_responseType;
    private List<ResponseParam> m_parameters;

    public ResponseImpl(QuestionType questionType, R responseType, List<ResponseParam> parameters) {
        m_questionType = questionType;
        m_responseType = responseType;
        m_parameters = parameters;
    }

    public QuestionType getQuestionType() {
        return m_questionType;
    }

    public R getResponseType() {
        return m_responseType;
    }

    public List<ResponseParam> getResponseParameters() {
        return m_parameters;
    }

    /**
     * The response type's string form.
     */
    public String getIDStr() {
        // For the enum response types used here, this is the constant's name, such as AtMost, so
        // it differs between the answers of one question.
        return String.valueOf(m_responseType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes rather than using instanceof keeps a CountResponse from equaling a
        // plain ResponseImpl with the same fields, so equals stays symmetric.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ResponseImpl<?> other = (ResponseImpl<?>) obj;
        if (m_questionType != other.m_questionType || !equal(m_responseType, other.m_responseType)
                || m_parameters.size() != other.m_parameters.size()) {
            return false;
        }
        // Only parameter values count, compared pairwise in list order; parameter types and
        // constraints are ignored.
        for (int i = 0; i < m_parameters.size(); i++) {
            if (!equal(m_parameters.get(i).getValue(), other.m_parameters.get(i).getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parameter values are left out, as they change while the answer is edited.
     */
    @Override
    public int hashCode() {
        int result = (m_questionType == null) ? 0 : m_questionType.hashCode();
        return 31 * result + ((m_responseType == null) ? 0 : m_responseType.hashCode());
    }

    private static boolean equal(Object a, Object b) {
        return (a == null) ? b == null : a.equals(b);
    }
}
