Feature: An organization saved through the program is read back

  Scenario: A 24 hour organization
    Given I save a 24 hour organization "Systest"
    Then organization "Systest" is 24 hours
