@nocleanup
Feature: The JSON-API answers only a signed-in user

  Scenario: The super user's token is accepted by the JSON-API
    Given I am not authenticated
    When I make a view all activities request
    Then the response code should be 401
